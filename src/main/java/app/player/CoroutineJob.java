package app.player;

import java.util.concurrent.CancellationException;

/**
 * A cancellable unit of work that can have children and completion handlers.
 */
public interface CoroutineJob extends ContextElement {
   ChildLink attachChild(final ChildTask child);

   void cancel(final CancellationException cause);

   CancellationException getCancellationException();

   CoroutineJob getParent();

   /**
    * Suspends the caller until this job completes.
    */
   Object awaitSuspend(final ContinuationCallback continuation);

   boolean isActive();

   CompletionHandle invokeOnCompletion(final Function1 handler);

   CompletionHandle invokeOnCompletionHandler(final boolean b, final boolean b2, final Function1 handler);

   boolean start();
}

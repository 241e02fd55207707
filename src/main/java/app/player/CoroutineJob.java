/*
 * Declares a coroutine Job-like element that sits in a CoroutineContext. It covers parent and
 * child linking, cancellation with a cause, waiting through a continuation, completion callbacks
 * returning disposable handles, and an explicit start.
 */
package app.player;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function1;
import kotlinx.coroutines.ChildHandle;
import kotlinx.coroutines.ChildJob;
import kotlinx.coroutines.DisposableHandle;

import java.util.concurrent.CancellationException;

public interface CoroutineJob extends CoroutineContext.Element {
   ChildHandle attachChild(final ChildJob child);

   void cancel(final CancellationException cause);

   CancellationException getCancellationException();

   CoroutineJob getParent();

   Object awaitSuspend(final Continuation continuation);

   boolean isActive();

   DisposableHandle invokeOnCompletion(final Function1 handler);

   DisposableHandle invokeOnCompletionHandler(final boolean b, final boolean b2, final Function1 handler);

   boolean start();
}

/*
 * Base for a coroutine dispatcher whose subclasses supply the thread, the event processing and the
 * shutdown. This part keeps a lazily created queue of unconfined tasks, and a use count that
 * triggers shutdown when it falls to zero.
 */
package app.player;

import kotlin.collections.ArrayDeque;
import kotlinx.coroutines.CancellableContinuation;
import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.DefaultExecutor;
import kotlinx.coroutines.DispatchedTask;
import kotlinx.coroutines.internal.LimitedDispatcherKt;

/** Dispatcher base that counts its users and runs queued unconfined tasks. */
public abstract class LoopDispatcher extends CoroutineDispatcher {
   public static final int INITIAL_FLAGS = 0;
   public boolean unconfined;
   public ArrayDeque queue;
   public long useCount;

   // Unconfined users are counted in the upper 32 bits, others in the lower bits.
   public final void decrementUseCount(boolean unconfined) {
      this.useCount -= unconfined ? 4294967296L : 1L;
      // Shutdown needs the flag that a non-unconfined increment sets. increment(false) then
      // decrement(false) takes the count from 1 to 0 and shuts down. increment(true) then
      // decrement(true) takes it from 4294967296 to 0 and does not.
      if (this.useCount <= 0L && this.unconfined) {
         this.shutdown();
      }

   }

   public final void dispatchUnconfined(DispatchedTask task) {
      ArrayDeque queue = this.queue;
      if (queue == null) {
         queue = new ArrayDeque();
         this.queue = queue;
      }

      queue.addLast(task);
   }

   public final void incrementUseCount(boolean unconfined) {
      this.useCount = (unconfined ? 4294967296L : 1L) + this.useCount;
      if (!unconfined) {
         this.unconfined = true;
      }

   }

   /**
    * Runs at most one queued task and returns true only when one ran.
    */
   public final boolean processUnconfinedEvent() {
      ArrayDeque queue = this.queue;
      if (queue != null) {
         DispatchedTask task = (DispatchedTask)(queue.isEmpty() ? null : queue.removeFirst());
         if (task != null) {
            task.run();
            return true;
         }
      }

      return false;
   }

   public void scheduleResumeAfterDelay(long timeMillis, CancellableContinuation continuation) {
      DefaultExecutor.INSTANCE.scheduleResumeAfterDelay(timeMillis, continuation);
   }

   @Override
   public final CoroutineDispatcher limitedParallelism(int parallelism, String name) {
      // Parallelism is validated, but the same dispatcher is returned.
      LimitedDispatcherKt.checkParallelism(parallelism);
      return this;
   }

   public abstract Thread thread();

   public abstract long processNextEvent();

   public abstract void shutdown();
}

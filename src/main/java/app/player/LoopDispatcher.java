package app.player;

/** Dispatcher base that counts its users and runs queued unconfined tasks. */
public abstract class LoopDispatcher extends TaskDispatcher {
   public static final int INITIAL_FLAGS = 0;
   public boolean unconfined;
   public TaskQueue queue;
   public long useCount;

   // Unconfined users are counted in the upper 32 bits, others in the lower bits.
   public final void decrementUseCount(boolean unconfined) {
      this.useCount -= unconfined ? 4294967296L : 1L;
      if (this.useCount <= 0L && this.unconfined) {
         this.shutdown();
      }

   }

   public final void dispatchUnconfined(QueuedTask task) {
      TaskQueue queue = this.queue;
      if (queue == null) {
         queue = new TaskQueue();
         this.queue = queue;
      }

      queue.addLast(task);
   }

   /**
    * Only a non-unconfined user sets the flag, which allows a later decrement to shut down.
    */
   public final void incrementUseCount(boolean unconfined) {
      this.useCount = (unconfined ? 4294967296L : 1L) + this.useCount;
      if (!unconfined) {
         this.unconfined = true;
      }

   }

   /**
    * Runs at most one queued task. Returns false when there is no queue or the queue is empty.
    */
   public final boolean processUnconfinedEvent() {
      TaskQueue queue = this.queue;
      if (queue != null) {
         QueuedTask task = (QueuedTask)(queue.isEmpty() ? null : queue.removeFirst());
         if (task != null) {
            task.run();
            return true;
         }
      }

      return false;
   }

   public void scheduleResumeAfterDelay(long timeMillis, PendingContinuation continuation) {
      DelayExecutor.INSTANCE.scheduleResumeAfterDelay(timeMillis, continuation);
   }

   @Override
   public final TaskDispatcher limitedParallelism(int parallelism) {
      DelayUtils.checkParallelism(parallelism);
      return this;
   }

   public abstract Thread thread();

   public abstract long processNextEvent();

   public abstract void shutdown();
}

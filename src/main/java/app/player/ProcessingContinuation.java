/*
 * Holds the suspended state of ProcessingTasks.process, including an owner and a cached JobHolder
 * between suspensions.
 */
package app.player;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ProcessingContinuation extends ContinuationImpl {
   public Subscribable owner;
   public JobHolder cachedState;
   public Object result;
   public int stateBits;

   public ProcessingContinuation(Continuation continuation) {
      super(continuation);
   }

   @Override
   public final Object invokeSuspend(final Object o) {
      // The resume value is stored and the top bit of stateBits is set. process is then re-entered
      // with this continuation and a null first argument.
      this.result = o;
      this.stateBits |= Integer.MIN_VALUE;
      return ProcessingTasks.process(null, this);
   }
}

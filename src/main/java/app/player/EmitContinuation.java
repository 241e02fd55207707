/*
 * Suspension state for a FlowCollector's emit: when resumed it records the result and calls emit
 * again on the same collector with itself as the continuation.
 */
package app.player;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlinx.coroutines.flow.FlowCollector;

import kotlin.coroutines.Continuation;

public final class EmitContinuation extends ContinuationImpl {
    public int label;
    public final FlowCollector owner;
    public Object result;

    public EmitContinuation(FlowCollector owner, Continuation continuation) {
        super(continuation);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Flags the continuation as resumed before re-entering emit.
        this.label |= Integer.MIN_VALUE;
        // Whatever emit returns, including a suspension marker, goes straight back to the caller
        // of invokeSuspend.
        return this.owner.emit(null, this);
    }
}

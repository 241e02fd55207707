/*
 * Continuation that records the value it is resumed with, sets the top bit of label, and re-enters
 * SharedDefaults.fetchOrThrow with itself as the continuation and null for the other three
 * arguments.
 */
package app.player;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ResultCapturingContinuation extends ContinuationImpl {
    public Object result;
    public int label;
    public Throwable exception;

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= 0x80000000;
        return SharedDefaults.fetchOrThrow(null, null, null, this);
    }

    public ResultCapturingContinuation(Continuation completion) {
        super(completion);
    }
}

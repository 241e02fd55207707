/*
 * Stores the scope, result and resume label for SuspendWorker.run, re-entering run with itself
 * whenever the coroutine resumes.
 */
package app.player;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class SuspendState extends ContinuationImpl {
    public ScopeHandle scope;
    public Object result;
    public int labelBits;
    public final SuspendWorker owner;

    public SuspendState(SuspendWorker worker, ContinuationImpl completion) {
        super(completion);
        this.owner = worker;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The sign bit flags the re-entry as a resumption, and run is called with 0L here.
        this.labelBits |= Integer.MIN_VALUE;
        return this.owner.run(0L, this);
    }
}

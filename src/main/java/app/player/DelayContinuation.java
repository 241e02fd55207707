/*
 * Suspension state for LocalCache.await: it keeps the cache, a label and fields saved across a
 * suspension, and on resumption stores the incoming result and calls await again with itself as
 * the continuation, so await gets back the saved state.
 */
package app.player;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class DelayContinuation extends ContinuationImpl {
    public final LocalCache cache;
    public long time;
    public int label;
    public CacheSnapshot state;
    public Object value;
    public Object result;

    public DelayContinuation(LocalCache localCache, ContinuationImpl completion) {
        super(completion);
        this.cache = localCache;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Flags the continuation as resumed before re-entering the suspending call.
        this.label |= Integer.MIN_VALUE;
        return this.cache.await(0L, this);
    }
}

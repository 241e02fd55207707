/*
 * Suspension state for a post-fling call on a nested scroll connection. On resume, invokeSuspend
 * stores the result, flags label and re-enters ComposeBridges.onPostFling with this object.
 */
package app.player;

import androidx.compose.ui.input.nestedscroll.NestedScrollConnection;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class PostFlingContinuation extends ContinuationImpl {
    public long J$0;
    public NestedScrollConnection L$0;
    public int label;
    public final NestedScrollConnection engine;
    public Object result;

    public PostFlingContinuation(NestedScrollConnection engine, ContinuationImpl completion) {
        super(completion);
        this.engine = engine;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The top bit of label marks this call as a resumption.
        this.label |= 0x80000000;
        return ComposeBridges.onPostFling(this.engine, 0L, 0L, this);
    }
}

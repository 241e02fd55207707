/*
 * Suspension state for FavoritesHelper.getCurrentUserKey. When resumed, invokeSuspend records the
 * result, marks label and calls getCurrentUserKey again with this object as its continuation.
 */
package app.player;

import com.torbevio.cbplayer.core.favorites.FavoritesHelper;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class FavoritesKeyContinuation extends ContinuationImpl {
    public final FavoritesHelper helper;
    public int label;
    public Object result;
    public FavoritesHelper favorites;
    public String userKey;

    public FavoritesKeyContinuation(FavoritesHelper favoritesHelper, Continuation continuation) {
        super(continuation);
        this.helper = favoritesHelper;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Sets the top bit of label, which Kotlin suspend state machines read as a resumption
        // flag, leaving the lower bits as the step.
        this.label |= 0x80000000;
        return this.helper.getCurrentUserKey(null, null, this);
    }
}

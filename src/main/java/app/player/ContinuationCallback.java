package app.player;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

/** The decompiler's name for kotlin.coroutines.jvm.internal.ContinuationImpl (as Continuation2). */
public abstract class ContinuationCallback extends ContinuationImpl {
    public ContinuationCallback(Continuation<Object> completion) {
        super(completion);
    }
}

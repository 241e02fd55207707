package app.player;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;

/** The decompiler's name for kotlin.coroutines.jvm.internal.SuspendLambda, the base of compiled suspend lambdas. */
public abstract class CoroutineLambdaBase extends SuspendLambda {
    public CoroutineLambdaBase(int arity, Continuation<Object> completion) {
        super(arity, completion);
    }
}

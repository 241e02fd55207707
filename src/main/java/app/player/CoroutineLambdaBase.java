package app.player;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;

/**
 * kotlin.coroutines.jvm.internal.SuspendLambda, the base of compiled suspend lambdas, with a type parameter.
 * The type parameter is unused: it lets the raw subclasses also implement the raw FunctionN interfaces.
 */
public abstract class CoroutineLambdaBase<T> extends SuspendLambda {
    /**
     * arity is the suspend lambda's parameter count; completion is resumed with its result.
     */
    public CoroutineLambdaBase(int arity, Continuation<Object> completion) {
        super(arity, completion);
    }
}

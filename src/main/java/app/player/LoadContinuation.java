package app.player;

import kotlin.ResultKt;
import kotlin.Unit;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function1;

public final class LoadContinuation extends CoroutineLambdaBase implements Function1 {
    public final FloatState owner;
    public final Object value;

    /**
     * The 1 passed up is the arity of the lambda.
     */
    public LoadContinuation(FloatState owner, Object value, Continuation continuation) {
        super(1, continuation);
        this.owner = owner;
        this.value = value;
    }

    @Override
    public final Continuation create(Continuation continuation) {
        return new LoadContinuation(this.owner, this.value, continuation);
    }

    @Override
    public final Object invoke(Object completion) {
        LoadContinuation loadContinuation = (LoadContinuation) create((Continuation) completion);
        Unit unit = Unit.INSTANCE;
        loadContinuation.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        FloatState floatState = this.owner;
        FloatState.endAnimation(floatState);
        Object targetValue = this.value;
        Object clamped = floatState.clampToBounds(targetValue);
        floatState.internalState.valueState.setValue(clamped);
        floatState.targetValueState.setValue(clamped);
        return Unit.INSTANCE;
    }
}

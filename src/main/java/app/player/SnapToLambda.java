/*
 * Snaps an animatable to a value as a one-shot suspend block. invoke creates a fresh copy bound to
 * the given completion and runs its body at once. The body stops any running animation, clamps the
 * requested value, and stores the clamped result as both the current and the target value.
 */
package app.player;

import kotlin.ResultKt;
import kotlin.Unit;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function1;

/** The block of a snap to a value: ends the running animation and sets value and target to the value held within the bounds. */
public final class SnapToLambda extends CoroutineLambdaBase implements Function1 {
    public final AnimatableState owner;
    public final Object value;

    public SnapToLambda(AnimatableState owner, Object value, Continuation continuation) {
        super(1, continuation);
        this.owner = owner;
        this.value = value;
    }

    @Override
    public final Continuation create(Continuation continuation) {
        return new SnapToLambda(this.owner, this.value, continuation);
    }

    @Override
    public final Object invoke(Object completion) {
        // Runs the body immediately with Unit as the resume value and returns Unit, never a
        // suspension marker; the body has no suspension point.
        SnapToLambda snapToLambda = (SnapToLambda) create((Continuation) completion);
        Unit unit = Unit.INSTANCE;
        snapToLambda.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        AnimatableState animatableState = this.owner;
        AnimatableState.endAnimation(animatableState);
        Object targetValue = this.value;
        // Value and target both receive this same clamped object, so they agree after every snap.
        Object clamped = animatableState.clampToBounds(targetValue);
        animatableState.internalState.valueState.setValue(clamped);
        animatableState.targetValueState.setValue(clamped);
        return Unit.INSTANCE;
    }
}

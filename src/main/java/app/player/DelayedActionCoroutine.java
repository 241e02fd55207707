/*
 * Coroutine body that hands its scope and a delay to an ActionOwner. create makes a fresh instance
 * with the same owner, delay and variant, and stores the incoming value as that instance's scope.
 * invoke casts the first argument to ActionScope and runs the body with Unit. Both variants behave
 * the same: after checking the resume value for failure they call owner.runDelayed with the scope,
 * delayMillis and the constant 4, then return Unit without suspending.
 */
package app.player;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import kotlin.coroutines.Continuation;

public final class DelayedActionCoroutine extends CoroutineLambdaBase implements Function2 {
    public final int variant;
    /**
     * The constructor does not set this; only create fills it, so an instance built directly holds
     * null until it is copied.
     */
    public Object scope;
    public final ActionOwner owner;
    /**
     * Passed unchanged to runDelayed; nothing here checks its sign or range.
     */
    public final long delayMillis;

    public DelayedActionCoroutine(ActionOwner owner, long delayMillis, Continuation $completion, int variant) {
        super(2, $completion);
        this.variant = variant;
        this.owner = owner;
        this.delayMillis = delayMillis;
    }

    @Override
    public final Continuation create(Object value, Continuation $completion) {
        return switch (this.variant) {
            case 0 -> {
                long l = this.delayMillis;
                DelayedActionCoroutine coroutine = new DelayedActionCoroutine(this.owner, l, $completion, 0);
                coroutine.scope = value;
                yield coroutine;
            }
            default -> {
                long l = this.delayMillis;
                DelayedActionCoroutine coroutine = new DelayedActionCoroutine(this.owner, l, $completion, 1);
                coroutine.scope = value;
                yield coroutine;
            }
        };
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        return switch (this.variant) {
            case 0 -> ((DelayedActionCoroutine) create((ActionScope) p1, (Continuation) p2)).invokeSuspend(Unit.INSTANCE);
            default -> ((DelayedActionCoroutine) create((ActionScope) p1, (Continuation) p2)).invokeSuspend(Unit.INSTANCE);
        };
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        return switch (this.variant) {
            case 0 -> {
                ResultKt.throwOnFailure($result);
                long k = this.delayMillis;
                this.owner.runDelayed((ActionScope) this.scope, k, 4);
                yield Unit.INSTANCE;
            }
            default -> {
                ResultKt.throwOnFailure($result);
                long k = this.delayMillis;
                this.owner.runDelayed((ActionScope) this.scope, k, 4);
                yield Unit.INSTANCE;
            }
        };
    }
}

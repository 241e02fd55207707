/*
 * Coroutine body that, when started, checks the resumed result and then passes the stored string
 * to a one-argument callback, returning Unit. create builds a fresh instance with the same
 * callback, value and kind for each start, and invoke creates that instance and runs invokeSuspend
 * directly on the calling thread. Kind 0 and every other kind behave identically.
 */
package app.player;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlinx.coroutines.CoroutineScope;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;

public final class DeferredInvokeCoroutine extends CoroutineLambdaBase implements Function2 {
    public final Function1 callback;
    public final String value;
    public final int kind;

    public DeferredInvokeCoroutine(Function1 callback, String value, Continuation continuation, int kind) {
        super(2, continuation);
        this.kind = kind;
        this.callback = callback;
        this.value = value;
    }

    @Override
    public final Continuation create(Object object, Continuation continuation) {
        switch (this.kind) {
            default: {
                // Any non-zero kind is rebuilt as kind 1.
                return new DeferredInvokeCoroutine(this.callback, this.value, continuation, 1);
            }
            case 0: 
        }
        return new DeferredInvokeCoroutine(this.callback, this.value, continuation, 0);
    }

    @Override
    public final Object invoke(Object object, Object object2) {
        CoroutineScope coroutineScope = (CoroutineScope) object;
        Continuation continuation = (Continuation) object2;
        switch (this.kind) {
            default: {
                DeferredInvokeCoroutine coroutine = (DeferredInvokeCoroutine) this.create(coroutineScope, continuation);
                Unit result = Unit.INSTANCE;
                // The body never suspends, so the callback has run before invoke returns Unit.
                coroutine.invokeSuspend(result);
                return result;
            }
            case 0: 
        }
        DeferredInvokeCoroutine coroutine = (DeferredInvokeCoroutine) this.create(coroutineScope, continuation);
        Unit result = Unit.INSTANCE;
        coroutine.invokeSuspend(result);
        return result;
    }

    @Override
    public final Object invokeSuspend(Object object) {
        switch (this.kind) {
            default: {
                // Rethrows if the coroutine was resumed with a failure, in which case the callback
                // is skipped.
                ResultKt.throwOnFailure(object);
                this.callback.invoke(this.value);
                return Unit.INSTANCE;
            }
            case 0: 
        }
        ResultKt.throwOnFailure(object);
        this.callback.invoke(this.value);
        return Unit.INSTANCE;
    }
}

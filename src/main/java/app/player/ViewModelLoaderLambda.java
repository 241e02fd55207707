package app.player;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.jvm.functions.Function2;

/**
 * A suspend lambda that runs one of a ViewModel's loaders (MoviesLambda, SeriesLambda and
 * LiveTvLambda, which ViewModelSuspendLambda cases 14, 22 and 10 launch as kinds 2 and 3).
 */
public abstract class ViewModelLoaderLambda extends CoroutineLambdaBase implements Function2 {
    public final int kind;
    private int label;

    protected ViewModelLoaderLambda(Continuation continuation, int kind) {
        super(2, continuation);
        this.kind = kind;
    }

    /** Runs the loader of this kind with the continuation; returns COROUTINE_SUSPENDED when it suspends. */
    protected abstract Object load(Continuation continuation);

    @Override
    public final Object invoke(Object scope, Object completion) {
        // Each call starts a run at label 0, with Unit as the first result.
        return ((ViewModelLoaderLambda) create(scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // Label 0 is the first entry. Label 1 is the resume after load suspended, and its result
        // carries load's outcome or failure.
        switch (this.label) {
            case 0: {
                ResultKt.throwOnFailure(result);
                // The label is set before load, so a resume lands in case 1 when load suspends.
                this.label = 1;
                Object loaded = load(this);
                if (loaded == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
                    return loaded;
                }
                break;
            }
            case 1:
                ResultKt.throwOnFailure(result);
                break;
            // Any other label means the lambda was resumed without being started.
            default:
                throw new IllegalStateException("call to 'resume' before 'invoke' with coroutine");
        }
        return Unit.INSTANCE;
    }
}

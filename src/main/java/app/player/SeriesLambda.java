/*
 * Coroutine body that runs one of SeriesViewModel's loaders, chosen by kind. create builds a fresh
 * instance with the same view model and kind for each launch, and load hands both to runLoader.
 */
package app.player;

import com.torbevio.cbplayer.feature.series.SeriesViewModel;

import kotlin.coroutines.Continuation;

/** Runs one of SeriesViewModel's loaders: the catalogue (2) or the selected category (3) (ViewModelSuspendLambda launches both). */
public final class SeriesLambda extends ViewModelLoaderLambda {
    public final SeriesViewModel viewModel;

    public SeriesLambda(SeriesViewModel viewModel, Continuation continuation, int kind) {
        super(continuation, kind);
        this.viewModel = viewModel;
    }

    @Override
    public final Continuation create(Object scope, Continuation completion) {
        return new SeriesLambda(this.viewModel, completion, this.kind);
    }

    @Override
    protected final Object load(Continuation continuation) {
        // kind passes through unchanged, so runLoader alone decides which loader runs.
        return SeriesViewModel.runLoader(this.viewModel, this.kind, continuation);
    }
}

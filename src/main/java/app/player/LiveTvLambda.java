/*
 * Wraps a LiveTVViewModel and a loader kind into a coroutine body. Each new completion gets a
 * fresh instance from create, and load hands the view model and kind to LiveTVViewModel.runLoader.
 */
package app.player;

import com.torbevio.cbplayer.feature.livetv.LiveTVViewModel;

import kotlin.coroutines.Continuation;

/** Runs one of LiveTVViewModel's loaders: the categories (2) or the channels (3) (ViewModelSuspendLambda launches both). */
public final class LiveTvLambda extends ViewModelLoaderLambda {
    public final LiveTVViewModel viewModel;

    public LiveTvLambda(LiveTVViewModel viewModel, Continuation continuation, int kind) {
        super(continuation, kind);
        this.viewModel = viewModel;
    }

    @Override
    public final Continuation create(Object scope, Continuation completion) {
        // The kind is carried over, so the new instance runs the same loader as this one.
        return new LiveTvLambda(this.viewModel, completion, this.kind);
    }

    @Override
    protected final Object load(Continuation continuation) {
        return LiveTVViewModel.runLoader(this.viewModel, this.kind, continuation);
    }
}

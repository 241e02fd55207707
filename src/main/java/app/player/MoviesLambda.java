/*
 * Runs one MoviesViewModel loader picked by kind as a coroutine body: create makes a fresh
 * instance for a new completion, and load passes the view model and kind to runLoader.
 */
package app.player;

import com.torbevio.cbplayer.feature.movies.MoviesViewModel;

import kotlin.coroutines.Continuation;

/** Runs one of MoviesViewModel's loaders: the categories (2) or the movies (3) (ViewModelSuspendLambda launches both). */
public final class MoviesLambda extends ViewModelLoaderLambda {
    public final MoviesViewModel viewModel;

    public MoviesLambda(MoviesViewModel viewModel, Continuation continuation, int kind) {
        super(continuation, kind);
        this.viewModel = viewModel;
    }

    @Override
    public final Continuation create(Object scope, Continuation completion) {
        // Passes the same view model and kind, so each new instance runs the same loader.
        return new MoviesLambda(this.viewModel, completion, this.kind);
    }

    @Override
    protected final Object load(Continuation continuation) {
        return MoviesViewModel.runLoader(this.viewModel, this.kind, continuation);
    }
}

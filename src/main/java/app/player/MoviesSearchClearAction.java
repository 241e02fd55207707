/*
 * Click action for the movies search that empties the query state and clears the view model's
 * error message.
 */
package app.player;

import androidx.compose.runtime.MutableState;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import com.torbevio.cbplayer.feature.movies.MoviesViewModel;
import kotlin.jvm.internal.Lambda;

public final class MoviesSearchClearAction extends Lambda implements Function0 {
    public final int variant;
    public final MoviesViewModel $viewModel;
    public final MutableState $searchQuery$delegate;

    public MoviesSearchClearAction(MoviesViewModel moviesViewModel, MutableState mutableState, int i) {
        super(0);
        this.variant = i;
        this.$viewModel = moviesViewModel;
        this.$searchQuery$delegate = mutableState;
    }

    @Override
    public final Object invoke() {
        // Both variants run the same two steps, so the variant number does not change what
        // happens.
        switch (this.variant) {
            case 0:
                // Setting the shared state to an empty string recomposes whatever reads the query.
                this.$searchQuery$delegate.setValue("");
                this.$viewModel.clearErrorMessage();
                return Unit.INSTANCE;
            default:
                this.$searchQuery$delegate.setValue("");
                this.$viewModel.clearErrorMessage();
                return Unit.INSTANCE;
        }
    }
}

/*
 * Flow collector that feeds loaded category data to the live favourites view model; only Success
 * states have an effect, and any other state is ignored.
 */
package app.player;

import com.torbevio.cbplayer.feature.livetv.LiveFavoritesViewModel;

import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.FlowCollector;

public final class FavoritesCollector implements FlowCollector {
    public final LiveFavoritesViewModel viewModel;

    public FavoritesCollector(LiveFavoritesViewModel liveFavoritesViewModel) {
        this.viewModel = liveFavoritesViewModel;
    }

    @Override
    public final Object emit(Object obj, Continuation continuation) {
        CategoryState categoryState = (CategoryState) obj;
        if (categoryState instanceof CategoryState.Success) {
            List list = (List) ((CategoryState.Success) categoryState).getData();
            // The list is stored before refresh is called.
            LiveFavoritesViewModel.setItems(this.viewModel, list);
            LiveFavoritesViewModel.refresh(this.viewModel);
        }
        // Returns Unit at once; this collector never suspends.
        return Unit.INSTANCE;
    }
}

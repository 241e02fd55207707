/*
 * Receives category load states from a flow and copies a successful category list into the
 * dashboard view model's UI state. On Success it replaces the value in the view model's mutable
 * state flow with a copy of the current value that carries the new list. Error and Loading leave
 * the UI state as it is. emit finishes without suspending and always returns Unit.
 */
package app.player;

import com.torbevio.cbplayer.feature.dashboard.DashboardViewModel;

import java.util.Objects;

import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.FlowCollector;
import kotlinx.coroutines.flow.MutableStateFlow;

public final class DashboardStateCollector implements FlowCollector {
    public final DashboardViewModel viewModel;

    public DashboardStateCollector(DashboardViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public final Object emit(Object value, Continuation continuation) {
        // Each emitted value must be a CategoryState, or the cast throws ClassCastException.
        CategoryState state = (CategoryState) value;
        DashboardViewModel viewModel = this.viewModel;
        if (state instanceof CategoryState.Success) {
            List categories = (List) ((CategoryState.Success) state).getData();
            categories.size();

            MutableStateFlow mutableStateHolder = viewModel._uiState;
            // The current value is read just before the copy, so the new state is built from
            // whatever the state flow holds at that moment.
            DashboardUiState currentState = viewModel._uiState.getValue();
            DashboardUiState newState = DashboardUiState.copy(
                    currentState,
                    null,
                    null,
                    null,
                    null,
                    false,
                    false,
                    false,
                    null,
                    null,
                    categories,
                    null,
                    null,
                    null,
                    null,
                    null,
                    null,
                    null,
                    false,
                    null,
                    null,
                    null,
                    null,
                    0,
                    null,
                    null,
                    null,
                    null,
                    null,
                    0,
                    null,
                    null,
                    null,
                    false,
                    null,
                    false,
                    false,
                    false,
                    null,
                    -513,
                    511);

            mutableStateHolder.getClass();
            // setValue publishes the copy to every collector of the view model's UI state flow.
            mutableStateHolder.setValue(newState);
        } else if (!(state instanceof CategoryState.Error) && !(state instanceof CategoryState.Loading)) {
            Objects.toString(state);
        }
        return Unit.INSTANCE;
    }
}

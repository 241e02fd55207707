package app.player

import androidx.compose.runtime.MutableState
import androidx.compose.ui.platform.SoftwareKeyboardController
import kotlinx.coroutines.flow.FlowCollector

/**
 * Hides the software keyboard on each UI event. Case 0 only hides it; the other cases also turn
 * the field's Boolean state (focused, search open) off.
 */
class KeyboardStateCollector(
    private val controller: SoftwareKeyboardController,
    private val state: MutableState<*>,
    private val caseIndex: Int,
) : FlowCollector<Any> {
    override suspend fun emit(value: Any) {
        // The keyboard is hidden for every event and every case, before any state change.
        controller.hide()
        // The Boolean check keeps the unchecked cast from writing false into a state of another
        // type. Such a state is left unchanged.
        if (caseIndex != 0 && state.value is Boolean) {
            @Suppress("UNCHECKED_CAST")
            (state as MutableState<Boolean>).value = false
        }
    }
}

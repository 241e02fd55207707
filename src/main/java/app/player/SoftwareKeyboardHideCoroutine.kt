/*
 * Collects the event bus's events into a KeyboardStateCollector built from the keyboard
 * controller, state and caseIndex, which decides how to react to each event.
 */
package app.player

import androidx.compose.runtime.MutableState
import androidx.compose.ui.platform.SoftwareKeyboardController

internal class SoftwareKeyboardHideCoroutine(
    private val owner: UiEventBus,
    private val controller: SoftwareKeyboardController,
    private val state: MutableState<*>,
    private val caseIndex: Int
) {
    suspend fun run() {
        val events = owner.events
        val collector = KeyboardStateCollector(controller, state, caseIndex)
        // Collects until the coroutine is cancelled.
        events.collect(collector)
    }
}

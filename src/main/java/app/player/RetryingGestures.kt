package app.player

import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.PointerEvent
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.PointerInputChange

// The names RetryingSuspendLambda uses for Compose's pointer-input API. The scope is passed as an
// argument there, so the restricted calls on it are allowed here by name.

/** Told when a pointer goes down and when it lifts again. */
interface PressListener {
    fun onPress()

    fun onRelease()
}

object GestureRelease {
    /** Returns once no pointer of the current event is pressed. */
    @Suppress("ILLEGAL_RESTRICTED_SUSPENDING_FUNCTION_CALL")
    suspend fun awaitAllPointersUp(scope: AwaitPointerEventScope) {
        // Nothing pressed: returns at once without waiting for another event.
        if (scope.currentEvent.changes.none { it.pressed }) return
        do {
            // The Final pass sees each event after the other passes have handled it.
            val event = scope.awaitPointerEvent(PointerEventPass.Final)
        } while (event.changes.any { it.pressed })
    }
}

object DownGestures {
    /**
     * With requireUnconsumed true, a down another handler already consumed does not count.
     */
    @Suppress("ILLEGAL_RESTRICTED_SUSPENDING_FUNCTION_CALL")
    suspend fun awaitFirstDown(scope: AwaitPointerEventScope, requireUnconsumed: Boolean): PointerInputChange =
        scope.awaitFirstDown(requireUnconsumed)
}

object PointerEvents {
    /**
     * Waits at the default Main pass.
     */
    @Suppress("ILLEGAL_RESTRICTED_SUSPENDING_FUNCTION_CALL")
    suspend fun awaitNext(scope: AwaitPointerEventScope): PointerEvent = scope.awaitPointerEvent()
}

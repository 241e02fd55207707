package app.player

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

/** One-off UI events of a screen (a search submitted, a dialog closed), read by every collector. */
class UiEventBus {
    /**
     * Nothing is replayed, so a late collector misses earlier events. Up to 16 events wait for
     * slow collectors before send returns false.
     */
    private val flow = MutableSharedFlow<Any>(extraBufferCapacity = 16)

    val events: SharedFlow<Any> = flow.asSharedFlow()

    fun send(event: Any): Boolean = flow.tryEmit(event)
}

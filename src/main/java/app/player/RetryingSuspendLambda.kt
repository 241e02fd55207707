package app.player

import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import java.util.concurrent.CancellationException
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.isActive

class RetryingSuspendLambda(
    val context: CoroutineContext?,
    val function: (suspend AwaitPointerEventScope.() -> Unit)? = null,
    val listener: Any? = null,
    val kind: Int
) {
    // kind 0: repeats the block while the context is active, waiting for all pointers to be released after each run
    constructor(context: CoroutineContext, function: suspend AwaitPointerEventScope.() -> Unit) : this(context, function, null, 0)
    
    // kind 1: reports the press and the release of a pointer to the listener
    constructor(listener: PressListener) : this(null, null, listener, 1)

    suspend operator fun invoke(scope: Any?) {
        val pointerScope = scope as AwaitPointerEventScope
        when (kind) {
            0 -> invoke(pointerScope)
            else -> trackPress(pointerScope)
        }
    }

    private suspend fun invoke(scope: AwaitPointerEventScope) {
        val context = this.context!!
        // A cancelled run restarts instead of ending the loop, unless the context itself is no
        // longer active.
        while (context.isActive) {
            try {
                function!!.invoke(scope)
                // Waiting for every pointer to lift prevents one ongoing gesture from triggering
                // the block again.
                GestureRelease.awaitAllPointersUp(scope)
            } catch (ce: CancellationException) {
                if (!context.isActive) {
                    throw ce
                }
                GestureRelease.awaitAllPointersUp(scope)
            }
        }
    }

    private suspend fun trackPress(scope: AwaitPointerEventScope) {
        val listener = this.listener as PressListener
        // Accepts a down even if already consumed, so the press is reported alongside other
        // handlers.
        val item = DownGestures.awaitFirstDown(scope, requireUnconsumed = false)
        listener.onPress()
        while (true) {
            val next = PointerEvents.awaitNext(scope)
            // stop once the first pointer is no longer pressed
            if (next.changes.none { it.id == item.id && it.pressed }) {
                listener.onRelease()
                break
            }
        }
    }
}

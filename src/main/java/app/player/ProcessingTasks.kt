package app.player

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

/** Lifecycle steps resumed through ProcessingContinuation. */
object ProcessingTasks {
    /** Suspends until the owner is at least started; with no owner there is nothing to wait for. */
    @JvmStatic
    suspend fun process(owner: Subscribable?) {
        // Already started: returns without suspending, so no observer is added.
        if (owner == null || owner.currentState.isAtLeast(Lifecycle.State.STARTED)) return
        suspendCancellableCoroutine { cont ->
            val observer = object : LifecycleEventObserver {
                override fun onStateChanged(source: androidx.lifecycle.LifecycleOwner, event: Lifecycle.Event) {
                    // targetState covers both ON_START and ON_RESUME. The observer removes itself
                    // before resuming, so it cannot resume twice.
                    if (event.targetState.isAtLeast(Lifecycle.State.STARTED)) {
                        owner.removeObserver(this)
                        cont.resume(Unit)
                    }
                }
            }
            // addObserver replays events up to the current state, so a start after the check above
            // still resumes.
            owner.addObserver(observer)
            cont.invokeOnCancellation { owner.removeObserver(observer) }
        }
    }
}

package app.player

import kotlinx.coroutines.ExperimentalForInheritanceCoroutinesApi
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/** A ViewModel's state as the Java files read it: a StateFlow they can also update. */
@OptIn(ExperimentalForInheritanceCoroutinesApi::class)
interface UiStateFlow<T> : StateFlow<T> {
    /** Sets the value (expected null) or compares and sets it, as the Java hubs call it on a `_uiState` they read as a UiStateFlow. */
    fun updateState(expected: Any?, newValue: T): Boolean
}

/** A MutableStateFlow as the Java files hold a ViewModel's `_uiState`. */
@OptIn(ExperimentalForInheritanceCoroutinesApi::class)
interface MutableStateHolder<T> : MutableStateFlow<T>, UiStateFlow<T>

/**
 * The ViewModels' `_uiState`: a MutableStateFlow whose
 * `updateState(expected, new)` is what setting `value` (expected null) or compareAndSet compiles to.
 */
@OptIn(ExperimentalForInheritanceCoroutinesApi::class)
class MutableUiState<T>(initial: T) : MutableStateHolder<T>, MutableStateFlow<T> by MutableStateFlow(initial) {
    @Suppress("UNCHECKED_CAST")
    override fun updateState(expected: Any?, newValue: T): Boolean {
        // A null expected value means an unconditional set, so a null state can never be compared
        // and set through this method.
        if (expected == null) {
            value = newValue
            return true
        }
        // The cast is unchecked. compareAndSet compares by equals, so an equal but distinct
        // expected value still matches.
        return compareAndSet(expected as T, newValue)
    }
}

package app.player

import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

// The decompiler's names for Kotlin library functions as the Java files call them (compiled form:
// static functions, `$default` masks). Each does what the library function it names does.

/**
 * kotlinx.coroutines' BuildersKt: `launch$default(scope, context, start, block, mask, null)`; [block] is
 * a compiled suspend block (a Function2 of the scope and the continuation).
 */
object CoroutineLauncher {
    @Suppress("UNCHECKED_CAST")
    @JvmStatic
    fun launch(scope: CoroutineScope, context: CoroutineContext?, block: Function2<*, *, *>, mask: Int): Job =
        scope.launch(context ?: EmptyCoroutineContext, block = block as suspend CoroutineScope.() -> Unit)
}

/** lifecycle's ViewModelKt.getViewModelScope, and compose's Key(nativeKeyCode) as the Java key handlers read it. */
object ViewModelScopes {
    @JvmStatic
    fun getViewModelScope(viewModel: ViewModel): CoroutineScope = viewModel.viewModelScope

    /** The key of a Compose key event, as a Key's code. */
    @JvmStatic
    fun mapKeyCode(event: Any): Long = (event as KeyEvent).key.keyCode
}

/** Compose's key event type (`KeyEventType`), as the Android action codes: 2 key down, 1 key up. */
object KeyEventUtils {
    @JvmStatic
    fun getKeyAction(event: Any): Int = when ((event as KeyEvent).type) {
        KeyEventType.KeyDown -> 2
        KeyEventType.KeyUp -> 1
        else -> 0
    }

    /** A Compose key event carries no repeat count here: every press counts as the first. */
    @JvmStatic
    fun getRepeatCount(event: Any): Int = 0
}

/** Compose's Key constants and `Key.equals-impl0`, as key codes. */
object KeyCodes {
    @JvmField val DPAD_UP: Long = Key.DirectionUp.keyCode
    @JvmField val DPAD_DOWN: Long = Key.DirectionDown.keyCode
    @JvmField val DPAD_LEFT: Long = Key.DirectionLeft.keyCode
    @JvmField val DPAD_RIGHT: Long = Key.DirectionRight.keyCode
    @JvmField val DPAD_CENTER: Long = Key.DirectionCenter.keyCode
    @JvmField val ENTER: Long = Key.Enter.keyCode
    @JvmField val BACK: Long = Key.Back.keyCode

    @JvmStatic
    fun matches(keyCode: Long, other: Long): Boolean = keyCode == other
}

/** The live player screen's compiled setters of its `var x by mutableStateOf(false)` states. */
object PlayerScreen {
    @JvmStatic
    fun setBooleanValue(state: MutableState<Boolean>, value: Boolean) {
        state.value = value
    }

    @JvmStatic
    fun setBooleanState(state: MutableState<Boolean>, value: Boolean) {
        state.value = value
    }
}

/** kotlin.text's StringsKt: isBlank and contains(other, ignoreCase). */
object StringUtils {
    @JvmStatic
    fun isBlank(text: CharSequence): Boolean = text.isBlank()

    @JvmStatic
    fun contains(text: CharSequence, other: CharSequence, ignoreCase: Boolean): Boolean = text.contains(other, ignoreCase)
}

/** kotlin.text's StringsKt: replace(old, new, ignoreCase) and equals(other, ignoreCase = true). */
object StringSearch {
    @JvmStatic
    fun replace(text: String, oldValue: String, newValue: String, ignoreCase: Boolean): String =
        text.replace(oldValue, newValue, ignoreCase)

    @JvmStatic
    fun equalsIgnoreCase(text: String?, other: String?): Boolean = text.equals(other, ignoreCase = true)
}

/** kotlin.collections' CollectionsKt.contains(Iterable, element). */
object CollectionUtils {
    @JvmStatic
    fun contains(items: Iterable<*>, element: Any?): Boolean = items.contains(element)
}

/** kotlin.Result.Failure: the boxed failure of a runCatching. */
class FailureResult(@JvmField val exception: Throwable)

/** kotlin.collections.EmptySet. */
object NoItemsSet : Set<String> by emptySet()

/** The user agent the app's HTTP clients send, when one is set. */
object HttpDefaults {
    @JvmField
    var userAgent: String? = null
}

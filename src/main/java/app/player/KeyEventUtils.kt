package app.player

import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type

// Compose's key events as the Java key handlers read them: Key and KeyEventType are value classes,
// whose members Java cannot call.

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

    /** The key of a Compose key event, as a Key's code. */
    @JvmStatic
    fun mapKeyCode(event: Any): Long = (event as KeyEvent).key.keyCode
}

/** Compose's Key constants and `Key.equals-impl0`, as key codes. */
object KeyCodes {
    /**
     * Read once when KeyCodes loads. Java gets plain Longs because Key, a value class, cannot be
     * used from Java.
     */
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

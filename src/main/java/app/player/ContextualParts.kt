package app.player

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.PathMeasure
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.DrawStyle
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type
import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.Placeable
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import androidx.navigation.NavOptions

// Java-callable names that ContextualLambda's cases call (Box placement, the checkbox drawing, the
// quality menu's keys, a pick's navigation), on the public Compose and navigation API.

object BoxPlacement {
    /** Places one Box child at the Box's alignment inside a box of the given size. */
    @JvmStatic
    fun place(
        scope: Placeable.PlacementScope,
        placeable: Placeable,
        measurable: Measurable,
        layoutDirection: LayoutDirection,
        boxWidth: Int,
        boxHeight: Int,
        alignment: Alignment,
    ) {
        // Gives the child's top-left inside the box and takes the layout direction into account.
        // For example, Center with a 100x100 box and a 40x20 child gives (30, 40).
        val position = alignment.align(IntSize(placeable.width, placeable.height), IntSize(boxWidth, boxHeight), layoutDirection)
        // Uses place, not placeRelative, because the position already includes the layout
        // direction and must not be mirrored again.
        with(scope) { placeable.place(position) }
    }
}

object ScreenNavigator {
    /** NavController.navigate(route, options) for Java; the mask says which arguments are defaults. */
    @JvmStatic
    fun navigate(navigator: NavController, route: String, options: NavOptions?, mask: Int) {
        // NavOptions may be null, in which case the defaults apply.
        navigator.navigate(route, options)
    }
}

object QualityUtils {
    @JvmStatic
    fun intValue(state: MutableState<*>): Int = (state.value as Number).toInt()
}

/** The checkbox's cached check path, the measure of it and the drawn part (material3's private cache). */
class CheckDrawingCache(
    @JvmField val checkPath: Path = Path(),
    @JvmField val pathMeasure: PathMeasure = PathMeasure(),
    @JvmField val pathToDraw: Path = Path(),
)

object GraphicsHelpers {
    @JvmStatic
    fun toPx(scope: DrawScope, dp: Float): Float = with(scope) { dp.dp.toPx() }

    /** The Color a State holds, packed. */
    @JvmStatic
    fun colorOf(state: State<*>): Long = (state.value as Color).value.toLong()

    /** Stroke(width, cap) for Java; cap 0 Butt, 1 Round, 2 Square. */
    @JvmStatic
    fun stroke(width: Float, cap: Int): Stroke =
        Stroke(width, cap = when (cap) { 1 -> StrokeCap.Round; 2 -> StrokeCap.Square; else -> StrokeCap.Butt })

    @JvmStatic
    fun width(scope: DrawScope): Float = scope.size.width

    @JvmStatic
    fun drawRoundRect(scope: DrawScope, color: Long, topLeft: Long, size: Long, cornerRadius: Long, style: DrawStyle, mask: Int) {
        // Each Long argument holds two floats packed by pack, while the colour Long holds the
        // Color's own bits.
        scope.drawRoundRect(
            Color(color.toULong()),
            Offset(unpackX(topLeft), unpackY(topLeft)),
            Size(unpackX(size), unpackY(size)),
            CornerRadius(unpackX(cornerRadius), unpackY(cornerRadius)),
            style = style,
        )
    }

    @JvmStatic
    fun drawPath(scope: DrawScope, path: Path, color: Long, style: DrawStyle) {
        scope.drawPath(path, Color(color.toULong()), style = style)
    }
}

object OffsetUtils {
    @JvmStatic
    fun offset(x: Float, y: Float): Long = pack(x, y)
}

object ComposeUtils {
    /** FocusRequester.requestFocus() for Java (the Kotlin overload Java sees is hidden). */
    @JvmStatic
    fun requestFocus(requester: FocusRequester) {
        requester.requestFocus()
    }

    @JvmStatic
    fun cornerRadius(x: Float, y: Float): Long = pack(x, y)

    /** KeyEventType's value for an Android key event: 2 KeyDown, 1 KeyUp, 0 otherwise. */
    @JvmStatic
    fun keyEventType(event: android.view.KeyEvent): Int = when (event.action) {
        android.view.KeyEvent.ACTION_DOWN -> 2
        android.view.KeyEvent.ACTION_UP -> 1
        else -> 0
    }

    /** The Android key event of a Compose one (the remote's D-pad and Enter keys). */
    @JvmStatic
    fun nativeEvent(event: Any): android.view.KeyEvent {
        val keyEvent = event as KeyEvent
        // Any type other than KeyDown, including Unknown, becomes ACTION_UP.
        val action = if (keyEvent.type == KeyEventType.KeyDown) android.view.KeyEvent.ACTION_DOWN else android.view.KeyEvent.ACTION_UP
        val code = when (keyEvent.key) {
            Key.DirectionCenter -> android.view.KeyEvent.KEYCODE_DPAD_CENTER
            Key.Enter -> android.view.KeyEvent.KEYCODE_ENTER
            Key.DirectionUp -> android.view.KeyEvent.KEYCODE_DPAD_UP
            Key.DirectionDown -> android.view.KeyEvent.KEYCODE_DPAD_DOWN
            Key.DirectionLeft -> android.view.KeyEvent.KEYCODE_DPAD_LEFT
            Key.DirectionRight -> android.view.KeyEvent.KEYCODE_DPAD_RIGHT
            else -> android.view.KeyEvent.KEYCODE_UNKNOWN
        }
        // The rebuilt event carries only the action and key code, with no repeat count, meta state
        // or event time.
        return android.view.KeyEvent(action, code)
    }
}

object PlatformUtils {
    /** An Android key code as the key ContextualLambda's KeyCodes compare. */
    @JvmStatic
    fun keyFromCode(code: Int): Long = code.toLong()
}

/** Two floats packed as Offset, Size and CornerRadius pack them (x in the high 32 bits). */
internal fun pack(x: Float, y: Float): Long = (x.toRawBits().toLong() shl 32) or (y.toRawBits().toLong() and 0xFFFFFFFFL)

/**
 * Example: pack(1f, 2f) is 0x3F80000040000000, so unpackX reads 0x3F800000, which is 1f.
 */
internal fun unpackX(packed: Long): Float = Float.fromBits((packed ushr 32).toInt())

/**
 * toInt keeps only the low 32 bits, which hold y: 0x40000000, which is 2f, in the example above.
 */
internal fun unpackY(packed: Long): Float = Float.fromBits(packed.toInt())

package app.player

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.text.BasicText
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.LayoutModifier
import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.layout.layout
import androidx.compose.ui.platform.InspectorInfo
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.TransformedText
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.isSpecified
import kotlin.math.roundToInt

// The pieces CoreTextFieldContent builds a text field from. Compose keeps its own versions of
// these (LegacyTextFieldState, TextFieldScrollerPosition, heightInLines, textFieldScroll) internal.

/** A Modifier that a text field's parts hand to one another. */
interface ComposeModifier : Modifier

/** A Modifier seen as a ComposeModifier. */
class WrappedModifier(private val modifier: Modifier) : ComposeModifier, Modifier by modifier

/** The smallest height of a single-line field, in dp. */
class DensityValue(@JvmField val value: Float)

/** The state a text field keeps between compositions: its minimum height and its last text layout. */
class TextFieldLayoutState(minHeightDp: Float) {
    /**
     * Kept in snapshot state, so composition that reads it updates when a new DensityValue is set.
     */
    @JvmField
    val density: MutableState<DensityValue> = mutableStateOf(DensityValue(minHeightDp))

    /**
     * A plain field, not state: writing it from onTextLayout starts no recomposition, and the
     * scroll modifiers read it while measuring. It is null until the first layout.
     */
    @JvmField
    var layoutResult: TextLayoutResult? = null
}

/** The text style a field draws with. */
class TextStyleHolder(@JvmField val style: TextStyle)

/** The field's text and its selection (start in the high 32 bits, end in the low 32 bits). */
class TextValueSnapshot(@JvmField val text: String, @JvmField val selection: Long)

/** The visual transformation a field shows its text through (for example a password mask). */
class VisualTransformationHolder(@JvmField val transformation: VisualTransformation)

/** The keyboard options a field asks for. */
class KeyboardOptionsHolder(@JvmField val options: KeyboardOptions)

/** Runs the action the keyboard's IME button stands for. */
fun interface ImeActionHandler {
    fun onImeAction(action: ImeAction)
}

/** The direction a field scrolls in: a multi-line field scrolls vertically, a single-line one horizontally. */
enum class ScrollOrientation { Vertical, Horizontal }

/** Thrown when a value matches no branch of an exhaustive choice. */
class UnmatchedBranchException(@Suppress("UNUSED_PARAMETER") unused: Int) : NoWhenBranchMatchedException()

/** How far a field is scrolled, how far it can scroll, and the selection the last pass saw. */
class TextLayoutCache(orientation: ScrollOrientation) {
    @JvmField
    val orientation: State<ScrollOrientation> = mutableStateOf(orientation)

    /**
     * Packed like TextValueSnapshot.selection, so TextRange.Zero packs to 0L.
     */
    @JvmField
    var previousSelection: Long = TextRange.Zero.let { (it.start.toLong() shl 32) or it.end.toLong() }

    /**
     * Snapshot state, so a layout that read the offset while measuring is measured again when the
     * offset changes.
     */
    private val offsetState = mutableFloatStateOf(0f)
    var offset: Float
        get() = offsetState.floatValue
        set(value) {
            offsetState.floatValue = value
        }

    /**
     * Not state, because update rewrites it on every measure.
     */
    var maximum: Float = 0f
        private set

    /** Keeps the cursor (from cursorStart to cursorEnd along the scroll axis) inside the viewport. */
    fun update(cursorStart: Float, cursorEnd: Float, viewport: Int, content: Int) {
        // Never negative: content of 300 in a viewport of 200 allows 100, and content shorter than
        // the viewport allows 0.
        maximum = (content - viewport).coerceAtLeast(0).toFloat()
        var next = offset
        // When the cursor is past the viewport's far edge, its end is brought to that edge. With
        // offset 0, viewport 200 and a cursor at 250..252, next becomes 52.
        if (cursorEnd > next + viewport) next = cursorEnd - viewport
        // Checked second, so a cursor wider than the viewport keeps its start in view.
        if (cursorStart < next) next = cursorStart
        // Clamped after both moves, so content that has shrunk pulls the offset back into range.
        offset = next.coerceIn(0f, maximum)
    }
}

/** The text shown after the visual transformation, with its offset mapping. */
class TransformedTextResult(@JvmField val transformed: TransformedText)

/**
 * The result keeps the offset mapping between the original text and the transformed text.
 */
object TextTransformer {
    @JvmStatic
    fun transform(transformation: VisualTransformation, text: String): TransformedTextResult =
        TransformedTextResult(transformation.filter(AnnotatedString(text)))
}

/** Gives the field's last text layout, if it has been laid out. */
class CoordinateMapper(private val state: TextFieldLayoutState, @Suppress("UNUSED_PARAMETER") kind: Int) : () -> TextLayoutResult? {
    /**
     * Null before the field's first layout.
     */
    override fun invoke(): TextLayoutResult? = state.layoutResult
}

/** Lays the content out along the scroll axis at full length and shows the part around the cursor. */
abstract class TextScrollModifier(
    private val layoutState: TextLayoutCache,
    private val cursorOffset: Int,
    private val transformedText: TransformedTextResult,
    private val layoutProvider: CoordinateMapper,
    private val horizontal: Boolean,
) : LayoutModifier, ComposeModifier {
    override fun MeasureScope.measure(measurable: Measurable, constraints: Constraints): MeasureResult {
        // Unbounded along the scroll axis, so the content measures at its full length and the
        // offset can reach the rest of it.
        val placeable = measurable.measure(
            if (horizontal) constraints.copy(maxWidth = Constraints.Infinity)
            else constraints.copy(maxHeight = Constraints.Infinity)
        )
        // Only the scroll axis is capped to the constraints; the other axis takes the content's
        // size.
        val width = if (horizontal) minOf(placeable.width, constraints.maxWidth) else placeable.width
        val height = if (horizontal) placeable.height else minOf(placeable.height, constraints.maxHeight)
        val layout = layoutProvider()
        // With no layout or with empty text, the cursor sits at zero and the offset is drawn
        // toward 0.
        val cursor: Rect = if (layout != null && transformedText.transformed.text.isNotEmpty()) {
            // cursorOffset counts in the original text, but the layout is of the transformed text.
            val offset = transformedText.transformed.offsetMapping.originalToTransformed(cursorOffset)
            // The last layout may be of older text, so the offset is held within what that layout
            // laid out.
            layout.getCursorRect(offset.coerceIn(0, layout.layoutInput.text.length))
        } else {
            Rect.Zero
        }
        if (horizontal) {
            layoutState.update(cursor.left, cursor.right, width, placeable.width)
        } else {
            layoutState.update(cursor.top, cursor.bottom, height, placeable.height)
        }
        // Negative, so the content moves back by the scrolled amount.
        val shift = -layoutState.offset.roundToInt()
        return layout(width, height) {
            if (horizontal) placeable.placeRelative(shift, 0) else placeable.placeRelative(0, shift)
        }
    }
}

class HorizontalScrollModifier(
    layoutState: TextLayoutCache, cursorOffset: Int, transformedText: TransformedTextResult, layoutProvider: CoordinateMapper,
) : TextScrollModifier(layoutState, cursorOffset, transformedText, layoutProvider, true)

class VerticalScrollModifier(
    layoutState: TextLayoutCache, cursorOffset: Int, transformedText: TransformedTextResult, layoutProvider: CoordinateMapper,
) : TextScrollModifier(layoutState, cursorOffset, transformedText, layoutProvider, false)

/** Describes the line-count height limit to the inspector. */
class InspectorLambda(private val minLines: Int, private val maxLines: Int, private val textStyle: TextStyleHolder) :
    (InspectorInfo) -> Unit {
    override fun invoke(info: InspectorInfo) {
        info.name = "heightInLines"
        info.properties["minLines"] = minLines
        info.properties["maxLines"] = maxLines
        info.properties["textStyle"] = textStyle.style
    }
}

/** Limits a field's height to between minLines and maxLines lines of its text style. */
class ComposedFactory(private val minLines: Int, private val maxLines: Int, private val textStyle: TextStyleHolder) :
    (Modifier, androidx.compose.runtime.Composer, Int) -> Modifier {
    override fun invoke(modifier: Modifier, composer: androidx.compose.runtime.Composer, changed: Int): Modifier =
        modifier.layout { measurable, constraints ->
            val style = textStyle.style
            // Line height in px is the style's line height, else 1.2 times the font size, else
            // 16dp. At density 1 and font scale 1, 20sp gives 24px.
            val line = if (style.lineHeight.isSpecified) style.lineHeight.toPx()
            else if (style.fontSize.isSpecified) style.fontSize.toPx() * 1.2f else 16.dp.toPx()
            // min stays within the incoming constraints, so minLines never forces a height the
            // parent forbids.
            val min = (line * minLines).roundToInt().coerceIn(constraints.minHeight, constraints.maxHeight)
            // Int.MAX_VALUE means no line limit, and the parent's maximum applies.
            val max = if (maxLines == Int.MAX_VALUE) constraints.maxHeight
            else (line * maxLines).roundToInt().coerceIn(min, constraints.maxHeight)
            // Only the height limits change; the width constraints pass through.
            val placeable = measurable.measure(constraints.copy(minHeight = min, maxHeight = max))
            layout(placeable.width, placeable.height) { placeable.placeRelative(0, 0) }
        }
}

/** Clips a scrolling field's content to its bounds. */
class ClipToBoundsLayer(@Suppress("unused") private val textStyle: TextStyleHolder, @Suppress("UNUSED_PARAMETER") kind: Int) :
    (GraphicsLayerScope) -> Unit {
    override fun invoke(scope: GraphicsLayerScope) {
        // Content scrolled outside the field's bounds is not drawn.
        scope.clip = true
    }
}

/**
 * composed hands the factory an empty Modifier, so the chain it returns is appended once, after
 * modifier.
 */
object ComposedModifiers {
    @JvmStatic
    fun composed(
        modifier: Modifier,
        inspectorInfo: (InspectorInfo) -> Unit,
        factory: (Modifier, androidx.compose.runtime.Composer, Int) -> Modifier,
    ): ComposeModifier =
        WrappedModifier(modifier.then(Modifier.composed(inspectorInfo) { factory(Modifier, androidx.compose.runtime.currentComposer, 0) }))

    @JvmStatic
    fun withScroll(modifier: Modifier, mapper: ClipToBoundsLayer): ComposeModifier = WrappedModifier(modifier.graphicsLayer(mapper))
}

/**
 * A ComposeModifier is already a Modifier, so this only widens the type.
 */
object ModifierCompat {
    @JvmStatic
    fun wrap(modifier: ComposeModifier): Modifier = modifier
}

/** Text-field bridges for Java: the parts whose compiled names carry value classes. */
object TextFieldBridges {
    /** The modifier with at least the given height, in dp. */
    @JvmStatic
    fun heightIn(modifier: Modifier, minDp: Float): Modifier = modifier.heightIn(min = minDp.dp)

    /** The smaller end of a packed selection. */
    @JvmStatic
    fun selectionMin(selection: Long): Int = minOf((selection ushr 32).toInt(), selection.toInt())

    /** Shows the field's transformed text and keeps its layout for the scroll modifiers. */
    @JvmStatic
    @Composable
    fun text(state: TextFieldLayoutState, text: AnnotatedString, style: TextStyle, maxLines: Int) {
        // Every layout of the text is stored for the scroll modifiers to read when they measure.
        BasicText(text, style = style, maxLines = maxLines, onTextLayout = { state.layoutResult = it })
    }
}

object BodyLayout {
    /** Lays the field's body out inside the modifier chain, passing the minimum size on to it. */
    @JvmStatic
    @Composable
    fun place(modifier: Modifier, content: @Composable () -> Any?) {
        // propagateMinConstraints passes the box's minimum size to the content, so the body fills
        // at least the minimum set on modifier.
        Box(modifier, propagateMinConstraints = true) { content() }
    }
}

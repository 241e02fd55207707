package app.player

import android.content.Context
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.InternalComposeApi
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathFillType
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.vector.DefaultFillType
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.PathNode
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp

// The names ComposableLambdas' compiled texts and icons call (material3 Text and Icon, string
// resources, the icons and colours they use), callable from Java.

/** A colour as the packed Long that Java passes for Compose's Color. */
internal fun Long.asColor(): Color = Color(toULong())

/**
 * The Color's ULong bits are reinterpreted as a Long without change, so asColor restores exactly
 * the same colour.
 */
internal val Color.packed: Long get() = value.toLong()

object StringResources {
    /** stringResource(id) read through the composer's LocalContext. */
    @OptIn(InternalComposeApi::class)
    @JvmStatic
    fun stringResource(composer: Composer, id: Int): String =
        (composer.consume(LocalContext) as Context).resources.getString(id)
}

object TextComponents {
    /** material3 Text with the colour as a packed Long; the other styling slots keep their defaults. */
    @JvmStatic
    @Composable
    fun text(
        text: String,
        modifier: Modifier? = null,
        color: Long = Color.Unspecified.packed,
        fontSize: Long = 0L,
        fontStyle: Any? = null,
        fontWeight: Long = 0L,
        fontFamily: Any? = null,
        letterSpacing: Long = 0L,
        textDecoration: Int = 0,
        softWrap: Boolean = true,
        overflow: Int = 0,
        maxLines: Int = Int.MAX_VALUE,
        onTextLayout: Any? = null,
        style: Any? = null,
    ) {
        // A maxLines of 0 or less is treated as unlimited, because material3 Text requires at
        // least one line.
        Text(text, modifier ?: Modifier, color = color.asColor(), softWrap = softWrap, maxLines = if (maxLines > 0) maxLines else Int.MAX_VALUE)
    }
}

object IconComponents {
    /** material3 Icon with the tint as a packed Long. */
    @JvmStatic
    @Composable
    fun icon(imageVector: ImageVector, contentDescription: String?, modifier: Modifier? = null, tint: Long = Color.Unspecified.packed) {
        // A null modifier becomes the empty Modifier.
        Icon(imageVector, contentDescription, modifier ?: Modifier, tint.asColor())
    }

    /** Modifier.size(dp) for Java. */
    @JvmStatic
    fun size(modifier: Modifier, sizeDp: Float): Modifier = modifier.size(sizeDp.dp)

    /** ImageVector.Builder(name, width.dp, height.dp, viewportWidth, viewportHeight) for Java. */
    @JvmStatic
    fun vectorBuilder(name: String, width: Float, height: Float, viewportWidth: Float, viewportHeight: Float): ImageVector.Builder =
        ImageVector.Builder(name, width.dp, height.dp, viewportWidth, viewportHeight)

    /** DefaultFillType as an Int (0 NonZero, 1 EvenOdd). */
    @JvmStatic
    fun defaultFillType(): Int = if (DefaultFillType == PathFillType.NonZero) 0 else 1

    /** ImageVector.Builder.addPath(nodes, fillType, fill = SolidColor(color)) for Java. */
    @JvmStatic
    fun addPath(builder: ImageVector.Builder, nodes: List<PathNode>, fillType: Int, fillColor: Long): ImageVector.Builder =
        builder.addPath(nodes, if (fillType == 0) PathFillType.NonZero else PathFillType.EvenOdd, fill = SolidColor(fillColor.asColor()))
}

/** Where ComposableLambdas reads its theme colours (ThemeColors.contentColor). */
object ThemeLocals {
    @JvmField
    val colors: ProvidableCompositionLocal<ThemeColors> = staticCompositionLocalOf { ThemeColors }
}

/** The colours ComposableLambdas and ExpandableSectionContent draw with. */
object ColorValue {
    @JvmField val foreground: Long = Color.White.packed
    @JvmField val placeholder: Long = Color.Gray.packed
    @JvmField val iconFill: Long = Color.Black.packed
    @JvmField val titleColor: Long = Color.White.packed
    /**
     * The alpha is applied before packing, so the Long carries 0.7 alpha.
     */
    @JvmField val chevronTint: Long = Color.White.copy(alpha = 0.7f).packed

    @JvmStatic
    fun withAlpha(color: Long, alpha: Float): Long = color.asColor().copy(alpha = alpha).packed
}

object NavigationIcons {
    @JvmStatic
    fun backIcon(): ImageVector = Icons.Filled.ArrowBack
}

object IconVectors {
    @JvmStatic
    fun searchIcon(): ImageVector = Icons.Filled.Search

    @JvmStatic
    fun userIcon(): ImageVector = Icons.Filled.Person

    @JvmStatic
    fun passwordIcon(): ImageVector = Icons.Filled.Lock
}

object MaterialIcons {
    @JvmStatic
    fun cancelIcon(): ImageVector = Icons.Filled.Close
}

/** Draws one of ComposableLambdas' compiled texts or icons where a screen calls it. */
@Composable
fun ComposableLambdas.Content() {
    // Called with no changed bits set.
    invoke(currentComposer, 0)
}

/** The 4-digit PIN field's state and its onValueChange (StateSetterLambda case 12: digits only, at most four). */
@Composable
fun rememberPinInput(): Pair<MutableState<String>, (String) -> Unit> {
    // Starts empty and survives recomposition.
    val pin = remember { mutableStateOf("") }
    // Keyed on pin, so the setter is rebuilt only when the state object itself changes.
    val setter = remember(pin) { StateSetterLambda<TextFieldValue>(12, pin) }
    // Callers pass the raw String, not a TextFieldValue.
    return pin to { text: String -> setter.invoke(text) }
}

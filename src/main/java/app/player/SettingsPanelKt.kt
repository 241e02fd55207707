/*
 * Draws one option of a settings panel. It is a rounded box whose fill follows the selection, and
 * its content takes the colour from Options through LocalContentColor.
 */
@file:JvmName("SettingsPanelKt")

package app.player

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.LocalContentColor
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

// The settings panel's option that ComposableLambdaPair restarts (variant 0).

/** An option's colours, selected and not. */
class Options(
    val selectedBackground: Color = ThemeColors.orangeAccent,
    val background: Color = Color.Transparent,
    val contentColor: Color = ThemeColors.whiteText,
) {
    /**
     * A single shared instance built from the theme colours, for callers that pass no colours of
     * their own.
     */
    companion object {
        @JvmField
        val Default = Options()
    }
}

/** Where an option's content sits. */
enum class Placement { START, CENTER }

/** One option of a settings panel (a screen mode, a speed): highlighted while [selected]. */
@Composable
fun panelOption(
    selected: Boolean,
    content: ComposableContent,
    modifier: Modifier,
    enabled: Boolean,
    style: Options,
    placement: Placement,
) {
    val shape = RoundedCornerShape(8.dp)
    // alpha comes before background and border, so a disabled option dims as a whole. The border
    // always uses selectedBackground, so unselected options still show the accent outline. padding
    // comes last and insets the content within the 8dp-cornered outline.
    Box(
        modifier = modifier
            .alpha(if (enabled) 1f else 0.5f)
            .background(if (selected) style.selectedBackground else style.background, shape)
            .border(1.dp, style.selectedBackground, shape)
            .padding(horizontal = 16.dp, vertical = 8.dp),
        contentAlignment = if (placement == Placement.CENTER) Alignment.Center else Alignment.CenterStart,
    ) {
        // Content that reads LocalContentColor, such as Text without an explicit colour, takes
        // style.contentColor.
        CompositionLocalProvider(LocalContentColor provides style.contentColor) { content.Content() }
    }
}

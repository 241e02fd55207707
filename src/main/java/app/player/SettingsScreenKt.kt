@file:JvmName("SettingsScreenKt")

package app.player

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import java.util.Locale

// The settings screen's composables that DoubleParamComposable and ComposableLambdaPair restart.

/** The icon a settings row shows at its start. */
class SettingsIcon(val imageVector: ImageVector, val tint: Color = ThemeColors.whiteIcon)

/** A composable slot that Java can hold: the trailing part of a settings row, an option's content. */
fun interface ComposableContent {
    @Composable
    fun Content()
}

/** A distance: metres under one kilometre, else kilometres with one decimal. */
@Composable
fun distanceText(distanceMeters: Double) {
    // Below 1000 metres the value is truncated, not rounded: 999.9 shows as "999 m". From 1000 on
    // it shows one decimal: 1000 gives "1.0 km" and 1240 gives "1.2 km".
    val text = if (distanceMeters < 1000.0) {
        "${distanceMeters.toInt()} m"
    } else {
        // Locale.ROOT keeps the decimal point a dot whatever the device locale.
        String.format(Locale.ROOT, "%.1f km", distanceMeters / 1000.0)
    }
    Text(text, color = ThemeColors.whiteText.copy(alpha = 0.7f), fontSize = 12.sp)
}

/**
 * One settings row: an optional icon, the title and a secondary line, and [content] at its end;
 * [centered] centres the texts, a row that is not [enabled] is dimmed.
 */
@Composable
fun settingsItem(
    icon: SettingsIcon?,
    title: String,
    secondaryText: String?,
    centered: Boolean,
    enabled: Boolean,
    content: ComposableContent,
) {
    // A disabled row is only dimmed here; its clicks and focus are not changed.
    Row(
        modifier = Modifier.fillMaxWidth().alpha(if (enabled) 1f else 0.5f),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        // Without an icon no space is kept for it, because spacedBy only separates children that
        // are present.
        if (icon != null) Icon(icon.imageVector, contentDescription = null, tint = icon.tint, modifier = Modifier.size(24.dp))
        // weight(1f) gives the texts whatever width the icon and the trailing content leave.
        Column(
            modifier = Modifier.weight(1f),
            horizontalAlignment = if (centered) Alignment.CenterHorizontally else Alignment.Start,
        ) {
            Text(title, color = ThemeColors.whiteText, textAlign = if (centered) TextAlign.Center else TextAlign.Start)
            // A null or empty secondary text leaves the second line out.
            if (!secondaryText.isNullOrEmpty()) Text(secondaryText, color = ThemeColors.whiteText.copy(alpha = 0.6f), fontSize = 12.sp)
        }
        content.Content()
    }
}

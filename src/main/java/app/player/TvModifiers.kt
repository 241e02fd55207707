package app.player

import androidx.compose.foundation.background
import androidx.compose.foundation.focusable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusState
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/** A control the remote's D-pad can focus, reporting its focus changes. */
fun Modifier.tvFocusable(
    onFocusChanged: (FocusState) -> Unit,
    enabled: Boolean,
    interactionSource: MutableInteractionSource?,
): Modifier = this.onFocusChanged(onFocusChanged).focusable(enabled, interactionSource)

/** The rounded backdrop of an overlay control, in the colour its focus state chose. */
fun Modifier.focusHighlight(color: Color): Modifier = this.background(color, RoundedCornerShape(8.dp))

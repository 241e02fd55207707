/*
 * Draws the live-channel player overlay as one full-screen layer and steers TV remote D-pad keys
 * between its buttons by hand instead of leaving that to default focus search. The caller owns all
 * state. Focus flags arrive as MutableState values that this code writes on each focus change and
 * reads back to pick highlight colours. FocusRequester instances link every button to its
 * neighbours. Focus gains, and every key-down in the bottom button row, are reported through
 * onInteraction, while selections go out through callbacks and come back as currentQuality and
 * isAutoSelected to mark the chosen button.
 */
package app.player

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.animation.expandHorizontally
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkHorizontally
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.AspectRatio
import androidx.compose.material.icons.filled.Circle
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.cbplayer.fireplay.R

/**
 * Conteúdo do overlay de canais ao vivo.
 *
 * - Barra superior: voltar, configurações e modo de tela.
 * - Barra inferior: selo "ao vivo", título do canal, botões de qualidade (SD/HD/FHD),
 *   botão automático e a programação (ou o texto padrão quando vazia).
 */
@Composable
internal fun AnimatedVisibilityScope.LiveContentOverlayContent(
    onInteraction: () -> Unit,
    onBack: () -> Unit,
    backFocusRequester: FocusRequester,
    settingsFocusRequester: FocusRequester,
    currentQuality: String,
    fhdFocusRequester: FocusRequester,
    hdFocusRequester: FocusRequester,
    sdFocusRequester: FocusRequester,
    backFocused: MutableState<Boolean>,
    onSettingsClick: () -> Unit,
    screenModeFocusRequester: FocusRequester,
    onScreenModeClick: () -> Unit,
    settingsFocused: MutableState<Boolean>,
    screenModeFocused: MutableState<Boolean>,
    showScreenModeLabel: Boolean,
    screenMode: ScreenMode,
    channel: LiveChannel,
    autoFocusRequester: FocusRequester,
    onAutoClick: () -> Unit,
    onDismiss: () -> Unit,
    sdFocused: MutableState<Boolean>,
    onQualitySelected: (String) -> Unit,
    hdFocused: MutableState<Boolean>,
    fhdFocused: MutableState<Boolean>,
    autoFocused: MutableState<Boolean>,
    isAutoSelected: Boolean
) {
    // Children of this Box are layered in declaration order, so the top gradient is drawn first
    // and sits beneath the top control row that is aligned to the same edge.
    Box(modifier = Modifier.fillMaxSize()) {
        // ── Gradiente superior ──────────────────────────────────────────
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(100.dp)
                .align(Alignment.TopCenter)
                .background(Brush.verticalGradient(listOf(Color.Black.copy(alpha = 0.7f), Color.Transparent)))
        )

        // ── Barra superior ──────────────────────────────────────────────
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .align(Alignment.TopCenter)
                .padding(16.dp),
            horizontalArrangement = Arrangement.SpaceBetween
        ) {
            // The left group holds only the back button. SpaceBetween on the parent row pushes it
            // to the left edge and the settings and screen-mode group to the right edge.
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // The focus callback writes backFocused, which the focusHighlight below reads to
                // switch between primary at half alpha and black at half alpha. onInteraction
                // fires only when focus is gained, not when it is lost.
                IconButton(
                    onClick = onBack,
                    modifier = Modifier
                        .focusRequester(backFocusRequester)
                        .tvFocusable(
                            onFocusChanged = { state ->
                                backFocused.value = state.isFocused
                                if (state.isFocused) onInteraction()
                            },
                            enabled = true,
                            interactionSource = null
                        )
                        .onKeyEvent { event ->
                            if (event.type != KeyEventType.KeyDown) return@onKeyEvent false
                            // Only KeyDown is handled, so the matching KeyUp is not processed a
                            // second time. Returning true consumes the key. Left and Up fall to
                            // the else branch and return false, so other handling still sees them.
                            when (event.key) {
                                // Right jumps straight to settings across the empty space that
                                // SpaceBetween leaves between the two groups.
                                Key.DirectionRight -> {
                                    settingsFocusRequester.requestFocus()
                                    true
                                }
                                // Down lands on the quality button that matches currentQuality.
                                // Any other value, such as "AUTO" or an empty string, goes to FHD.
                                // For example, "HD" focuses the HD button. The settings and
                                // screen-mode handlers repeat this mapping, so all three must
                                // change together.
                                Key.DirectionDown -> {
                                    when (currentQuality) {
                                        "SD" -> sdFocusRequester.requestFocus()
                                        "HD" -> hdFocusRequester.requestFocus()
                                        else -> fhdFocusRequester.requestFocus()
                                    }
                                    true
                                }
                                // Center and Enter call onBack directly on key-down and consume
                                // the key.
                                Key.DirectionCenter, Key.Enter -> {
                                    onBack()
                                    true
                                }
                                else -> false
                            }
                        }
                        .focusHighlight(
                            if (backFocused.value) MaterialTheme.colorScheme.primary.copy(alpha = 0.5f)
                            else Color.Black.copy(alpha = 0.5f)
                        )
                ) {
                    // The icon has no content description and is tinted white so it stays visible
                    // on both highlight colours.
                    Icon(imageVector = Icons.Default.ArrowBack, contentDescription = null, tint = Color.White)
                }
            }

            // The right group places settings first and the screen-mode pill after it, which
            // matches the Left and Right jumps wired between them.
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // onFocusChanged is placed before focusable() so it observes that focusable's
                // state. Swapping the order would stop settingsFocused from updating.
                IconButton(
                    onClick = onSettingsClick,
                    modifier = Modifier
                        .focusRequester(settingsFocusRequester)
                        .onFocusChanged { state ->
                            settingsFocused.value = state.isFocused
                            // The focus flag is written on both gain and loss, but onInteraction
                            // is called only on gain.
                            if (state.isFocused) onInteraction()
                        }
                        .focusable()
                        .onKeyEvent { event ->
                            if (event.type != KeyEventType.KeyDown) return@onKeyEvent false
                            // Left returns to back and Right moves to the screen-mode pill. Up is
                            // not handled and returns false.
                            when (event.key) {
                                Key.DirectionLeft -> {
                                    backFocusRequester.requestFocus()
                                    true
                                }
                                Key.DirectionRight -> {
                                    screenModeFocusRequester.requestFocus()
                                    true
                                }
                                Key.DirectionDown -> {
                                    // Same currentQuality mapping as the back button: "SD" goes to
                                    // SD, "HD" goes to HD, and everything else goes to FHD.
                                    when (currentQuality) {
                                        "SD" -> sdFocusRequester.requestFocus()
                                        "HD" -> hdFocusRequester.requestFocus()
                                        else -> fhdFocusRequester.requestFocus()
                                    }
                                    true
                                }
                                // Center and Enter open settings through the same callback that a
                                // click uses.
                                Key.DirectionCenter, Key.Enter -> {
                                    onSettingsClick()
                                    true
                                }
                                else -> false
                            }
                        }
                        .focusHighlight(
                            if (settingsFocused.value) MaterialTheme.colorScheme.primary.copy(alpha = 0.5f)
                            else Color.Black.copy(alpha = 0.5f)
                        )
                ) {
                    // The icon has no content description, like the back icon.
                    Icon(imageVector = Icons.Default.Settings, contentDescription = null, tint = Color.White)
                }

                // ── Modo de tela ────────────────────────────────────────
                Row(
                    modifier = Modifier
                        .background(
                            if (screenModeFocused.value) MaterialTheme.colorScheme.primary.copy(alpha = 0.5f)
                            else Color.Black.copy(alpha = 0.5f),
                            CircleShape
                        )
                        .clickable { onScreenModeClick() }
                        .focusRequester(screenModeFocusRequester)
                        .onFocusChanged { state ->
                            screenModeFocused.value = state.isFocused
                            // As with the other top buttons, onInteraction runs only when this
                            // pill gains focus.
                            if (state.isFocused) onInteraction()
                        }
                        .focusable()
                        .onKeyEvent { event ->
                            if (event.type != KeyEventType.KeyDown) return@onKeyEvent false
                            // Only Left is wired horizontally because this is the rightmost
                            // control. Right and Up return false.
                            when (event.key) {
                                Key.DirectionLeft -> {
                                    settingsFocusRequester.requestFocus()
                                    true
                                }
                                Key.DirectionDown -> {
                                    // Down uses the same three-way mapping, so a currentQuality
                                    // outside "SD" and "HD" lands on FHD.
                                    when (currentQuality) {
                                        "SD" -> sdFocusRequester.requestFocus()
                                        "HD" -> hdFocusRequester.requestFocus()
                                        else -> fhdFocusRequester.requestFocus()
                                    }
                                    true
                                }
                                // Center and Enter run the same screen-mode callback as a click on
                                // the pill.
                                Key.DirectionCenter, Key.Enter -> {
                                    onScreenModeClick()
                                    true
                                }
                                else -> false
                            }
                        }
                        .padding(10.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // This is the only top-bar icon with a content description, taken from a
                    // string resource.
                    Icon(
                        imageVector = Icons.Default.AspectRatio,
                        contentDescription = stringResource(R.string.screen_mode_label),
                        modifier = Modifier.size(24.dp),
                        tint = Color.White
                    )
                    // The label fades in while expanding horizontally, so the pill widens and
                    // narrows with it. The caller decides when it shows through
                    // showScreenModeLabel.
                    AnimatedVisibility(
                        visible = showScreenModeLabel,
                        enter = fadeIn() + expandHorizontally(),
                        exit = fadeOut() + shrinkHorizontally()
                    ) {
                        // The text is the label of the ScreenMode the caller passes in, shown next
                        // to the icon.
                        Text(text = screenMode.label, color = Color.White, fontSize = 14.sp)
                    }
                }
            }
        }

        // ── Barra inferior ──────────────────────────────────────────────
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .align(Alignment.BottomCenter)
                .background(Brush.verticalGradient(listOf(Color.Transparent, Color.Black.copy(alpha = 0.8f))))
                .clickable { onInteraction() }
                .padding(16.dp)
        ) {
            // The column stacks the live badge, the title and control row, and the schedule. The
            // enclosing strip's clickable only reports a touch through onInteraction and selects
            // nothing.
            Column {
                // Selo "ao vivo"
                Row(
                    modifier = Modifier.padding(bottom = 8.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // background comes before padding, so the red rounded fill also covers the
                    // padded area around the dot and text.
                    Box(
                        modifier = Modifier
                            .background(Color.Red, RoundedCornerShape(4.dp))
                            .padding(horizontal = 8.dp, vertical = 4.dp)
                    ) {
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            // A small white dot that, with the text, makes up the live badge.
                            Icon(
                                imageVector = Icons.Default.Circle,
                                contentDescription = null,
                                modifier = Modifier.size(10.dp),
                                tint = Color.White
                            )
                            // A fixed 4 dp gap between the dot and the badge text.
                            Spacer(modifier = Modifier.width(4.dp))
                            Text(
                                text = stringResource(R.string.live_badge),
                                color = Color.White,
                                fontSize = 12.sp,
                                fontWeight = FontWeight.Bold
                            )
                        }
                    }
                }

                // Título + linha de controles de qualidade
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // weight(1f) gives the title all width left over after the buttons, so a long
                    // title is cut to one line with an ellipsis instead of squeezing the buttons.
                    Text(
                        text = channel.title,
                        modifier = Modifier.weight(1f),
                        color = Color.White,
                        fontSize = 20.sp,
                        fontWeight = FontWeight.Bold,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1
                    )
                    // Keeps at least 12 dp between the title and the buttons even when the title
                    // fills its share.
                    Spacer(modifier = Modifier.width(12.dp))
                    // Buttons are laid out left to right as SD, HD, FHD, then AUTO. This order
                    // matches the Left and Right jumps in the key handlers.
                    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {

                        // The local composable closes over currentQuality, the focus requesters
                        // and the callbacks of the outer function. Its navigation only works for
                        // the labels "SD", "HD" and "FHD".
                        @Composable
                        fun qualityButton(
                            label: String,
                            focusRequester: FocusRequester,
                            isFocused: Boolean,
                            onFocusChange: (Boolean) -> Unit
                        ) {
                            // isSelected is a plain string comparison, so when currentQuality is
                            // "AUTO" or anything else, none of the three buttons is marked.
                            val isSelected = currentQuality == label
                            // Focus takes priority over selection. For example, with FHD selected
                            // and focus on HD, HD gets primary at half alpha, FHD gets white at
                            // 0.2, and SD gets white at 0.08.
                            val bgColor = if (isFocused) MaterialTheme.colorScheme.primary.copy(alpha = 0.5f)
                            else if (isSelected) Color.White.copy(alpha = 0.2f)
                            else Color.White.copy(alpha = 0.08f)
                            // A click reports the interaction before the selection. The key path
                            // does the same, through the call at the top of the key handler.
                            TextButton(
                                onClick = {
                                    onInteraction()
                                    onQualitySelected(label)
                                },
                                modifier = Modifier
                                    .focusRequester(focusRequester)
                                    .tvFocusable(
                                        onFocusChanged = { state ->
                                            onFocusChange(state.isFocused)
                                            if (state.isFocused) onInteraction()
                                        },
                                        enabled = true,
                                        interactionSource = null
                                    )
                                    .onKeyEvent { event ->
                                        if (event.type != KeyEventType.KeyDown) return@onKeyEvent false
                                        // onInteraction fires on every key-down that reaches this
                                        // button, before the key is matched, so it also fires for
                                        // keys that end up returning false.
                                        onInteraction()
                                        when (event.key) {
                                            // Up always goes to settings, whichever quality button
                                            // has focus, never to back or the screen-mode pill.
                                            Key.DirectionUp -> {
                                                settingsFocusRequester.requestFocus()
                                                true
                                            }
                                            // SD has no entry here, so Left on SD leaves focus
                                            // where it is while still consuming the key. This
                                            // keeps focus from leaving the row on that side.
                                            Key.DirectionLeft -> {
                                                when (label) {
                                                    "HD" -> sdFocusRequester.requestFocus()
                                                    "FHD" -> hdFocusRequester.requestFocus()
                                                }
                                                true
                                            }
                                            // The else branch catches FHD and any other label and
                                            // moves focus to the AUTO button.
                                            Key.DirectionRight -> {
                                                when (label) {
                                                    "SD" -> hdFocusRequester.requestFocus()
                                                    "HD" -> fhdFocusRequester.requestFocus()
                                                    else -> autoFocusRequester.requestFocus()
                                                }
                                                true
                                            }
                                            // Center and Enter select the quality without a second
                                            // onInteraction call, because one already ran at the
                                            // top of the handler.
                                            Key.DirectionCenter, Key.Enter -> {
                                                onQualitySelected(label)
                                                true
                                            }
                                            // Back on a quality button calls onDismiss. The
                                            // top-bar handlers do not match Back, so there it
                                            // returns false.
                                            Key.Back -> {
                                                onDismiss()
                                                true
                                            }
                                            else -> false
                                        }
                                    }
                                    .defaultMinSize(minHeight = 32.dp)
                                    .background(bgColor, RoundedCornerShape(14.dp)),
                                contentPadding = PaddingValues(12.dp, 4.dp)
                            ) {
                                // The selected quality is shown in bold, in addition to its
                                // lighter background.
                                Text(
                                    text = label,
                                    color = Color.White,
                                    fontSize = 14.sp,
                                    fontWeight = if (isSelected) FontWeight.Bold else FontWeight.Normal
                                )
                            }
                        }

                        // Each call passes its own focus flag and a setter that writes it back, so
                        // only the button that changed updates its flag.
                        qualityButton("SD", sdFocusRequester, sdFocused.value) { sdFocused.value = it }
                        qualityButton("HD", hdFocusRequester, hdFocused.value) { hdFocused.value = it }
                        qualityButton("FHD", fhdFocusRequester, fhdFocused.value) { fhdFocused.value = it }

                        // Botão automático
                        TextButton(
                            onClick = {
                                onInteraction()
                                onAutoClick()
                            },
                            modifier = Modifier
                                .focusRequester(autoFocusRequester)
                                .onFocusChanged { state ->
                                    autoFocused.value = state.isFocused
                                    // onInteraction fires on focus gain here too, and again on
                                    // every key-down in the handler below.
                                    if (state.isFocused) onInteraction()
                                }
                                .focusable()
                                .onKeyEvent { event ->
                                    if (event.type != KeyEventType.KeyDown) return@onKeyEvent false
                                    onInteraction()
                                    when (event.key) {
                                        // Up goes to settings, matching the quality buttons.
                                        Key.DirectionUp -> {
                                            settingsFocusRequester.requestFocus()
                                            true
                                        }
                                        // Left returns to FHD, the nearest quality button. Right
                                        // is not handled and returns false.
                                        Key.DirectionLeft -> {
                                            fhdFocusRequester.requestFocus()
                                            true
                                        }
                                        // Center and Enter call onAutoClick directly, without the
                                        // extra onInteraction that the click path adds, because
                                        // the key handler already called it.
                                        Key.DirectionCenter, Key.Enter -> {
                                            onAutoClick()
                                            true
                                        }
                                        // Back dismisses the overlay, the same as on the quality
                                        // buttons.
                                        Key.Back -> {
                                            onDismiss()
                                            true
                                        }
                                        else -> false
                                    }
                                }
                                .defaultMinSize(minHeight = 32.dp)
                                .background(
                                    if (autoFocused.value) MaterialTheme.colorScheme.primary.copy(alpha = 0.5f)
                                    else Color.White.copy(alpha = 0.08f),
                                    RoundedCornerShape(14.dp)
                                ),
                            contentPadding = PaddingValues(12.dp, 4.dp)
                        ) {
                            // Bold comes only from isAutoSelected, not from currentQuality. The
                            // background above has just two shades, focused or not, with no
                            // selected shade like the quality buttons have.
                            Text(
                                text = "AUTO",
                                color = Color.White,
                                fontSize = 14.sp,
                                fontWeight = if (isAutoSelected) FontWeight.Bold else FontWeight.Normal
                            )
                        }
                    }
                }
                // Before the schedule text, takeUnless with isNullOrBlank sends null, "" and
                // whitespace-only values such as "   " to the string resource. Any other schedule
                // is shown dimmed and cut after two lines with an ellipsis.
                Spacer(modifier = Modifier.height(4.dp))
                // Programação; texto padrão quando vazia ou em branco
                Text(
                    text = channel.schedule.takeUnless { it.isNullOrBlank() }
                        ?: stringResource(R.string.live_schedule_cd),
                    color = Color.White.copy(alpha = 0.7f),
                    fontSize = 14.sp,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 2
                )
            }
        }
    }
}

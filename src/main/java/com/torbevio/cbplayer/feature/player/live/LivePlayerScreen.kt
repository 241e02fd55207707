/*
 * Renders the live TV player in Compose and sends remote keys either to the live player's view
 * model or to the OSD view model. LivePlayerScreen opens the stream for the route id. It starts
 * one collector that plays the channel the OSD picks and another that keeps the OSD on the playing
 * channel. Over a black root box that holds focus, it layers a status column, a typed-number
 * badge, the overlay, the OSD, the guide, the quality menu and a PIN dialog. onLiveKey handles
 * guide, digit and channel keys itself and passes every other key to a KeyEventHandler that shares
 * the overlay states kept here. The overlay hides on a timer that restarts on each interaction,
 * and typed digits zap after a pause.
 */
package com.torbevio.cbplayer.feature.player.live

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import app.player.ActionLambda
import app.player.ConfigApplyTask
import app.player.EpgEntry
import app.player.KeyEventHandler
import app.player.LiveChannel
import app.player.LiveContentOverlayContent
import app.player.OsdStateCollector
import app.player.OsdUiState
import app.player.PlayerUiState
import app.player.ScreenMode
import app.player.ThemeColors
import com.cbplayer.fireplay.R
import com.torbevio.cbplayer.feature.livetv.fieldColors
import com.torbevio.cbplayer.feature.player.osd.OsdViewModel
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.jvm.internal.Lambda
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

/**
 * The time the overlay stays up after it appears or after its last interaction, because each
 * activity bump restarts the wait.
 */
private const val OVERLAY_HIDE_MS = 5_000L
/**
 * The pause after the last typed digit before the number is looked up; each new digit re-keys the
 * effect and starts the wait again.
 */
private const val NUMBER_ZAP_DELAY_MS = 1_500L
/**
 * The top-row keys come first, so an index modulo 10 gives the digit for either row: NumPad7 sits
 * at index 17, and 17 % 10 is 7.
 */
private val DIGIT_KEYS = listOf(
    Key.Zero, Key.One, Key.Two, Key.Three, Key.Four, Key.Five, Key.Six, Key.Seven, Key.Eight, Key.Nine,
    Key.NumPad0, Key.NumPad1, Key.NumPad2, Key.NumPad3, Key.NumPad4, Key.NumPad5, Key.NumPad6, Key.NumPad7,
    Key.NumPad8, Key.NumPad9,
)

/**
 * Wraps block in an anonymous function object, so each call builds a new instance; QualityMenu
 * passes these to KeyEventHandler for focus moves and the AUTO pick.
 */
private fun action(block: () -> Unit) = object : () -> Unit {
    override fun invoke() = block()
}

/** KeyEventHandler keeps its channel callback as a compiled Kotlin lambda (kotlin.jvm.internal.Lambda). */
private class ChannelPick(private val block: (LiveChannel) -> Unit) : Lambda<Unit>(1), (Any?) -> Unit {
    /**
     * Casts the untyped argument to LiveChannel, so any other value throws ClassCastException
     * here.
     */
    override fun invoke(p1: Any?) = block(p1 as LiveChannel)
}

/**
 * The live player (`live_player/{streamId}`): the channel plays full screen; Up opens the OSD with
 * the channels and their guide, Left/Right and the channel keys zap, typed digits zap to that
 * channel number, Enter shows the overlay with the quality buttons, Back closes the OSD, then the
 * overlay, then the player.
 */
@Composable
fun LivePlayerScreen(streamId: Int, viewModel: LivePlayerViewModel, osdViewModel: OsdViewModel, onBack: () -> Unit) {
    // Keeps the latest onBack, so the remembered KeyEventHandler, built once per pair of view
    // models, calls the current callback and not the one from the first composition.
    val currentOnBack by rememberUpdatedState(onBack)
    // Re-runs only when streamId changes; open returns early when that id is already the current
    // item, so recomposition does not restart playback.
    LaunchedEffect(streamId) { viewModel.open(streamId) }
    // The channel the OSD chooses plays here.
    LaunchedEffect(osdViewModel) { ConfigApplyTask().observeOsdChannel(osdViewModel, viewModel) }
    val state by viewModel.uiState.collectAsState()
    val osd by osdViewModel.uiState.collectAsState()
    // Null before anything plays or when the current item is not a LiveChannel; the overlay is
    // composed only when this is non-null.
    val channel = state.currentItem as? LiveChannel
    // The OSD follows the channel being played (OsdStateCollector's select; the live player is in live mode).
    val liveMode = remember { mutableStateOf(PlayerUiState(isLiveMode = true)) }
    // Restarts on a channel change and again when the OSD's channels arrive, so the OSD selection
    // is made even if the channel started before the list loaded. The collector runs as a suspend
    // block in this effect's scope.
    LaunchedEffect(channel?.id, osd.channelsLoaded) {
        @Suppress("UNCHECKED_CAST")
        (OsdStateCollector(viewModel, osdViewModel, liveMode, null, 1) as suspend CoroutineScope.() -> Unit).invoke(this)
    }

    // KeyEventHandler mode 1's states: the overlay shown, a zap made while it is shown, a focus
    // request, the activity counter that restarts the overlay's timer, and which button to focus.
    val overlayVisible = remember { mutableStateOf(false) }
    val hasInteracted = remember { mutableStateOf(false) }
    val focusRequested = remember { mutableStateOf(false) }
    // Each increment re-keys the overlay effect, so the overlay gets another full OVERLAY_HIDE_MS.
    val activity = remember { mutableIntStateOf(0) }
    // Set to ask the overlay effect for a focus move; the effect clears a flag only when
    // requestFocus succeeds, so a failed move is tried again the next time the effect restarts.
    val focusBack = remember { mutableStateOf(false) }
    val focusSettings = remember { mutableStateOf(false) }
    // Built once per pair of view models. It reads and writes the mutable states above, so the
    // handler and the overlay effect share them without a rebuild. Its channel callback goes
    // through onOsdChannelSelected, which ignores a pick of the channel already playing without
    // error.
    val keyHandler = remember(osdViewModel, viewModel) {
        KeyEventHandler(
            osdViewModel, { currentOnBack() }, overlayVisible, hasInteracted, focusRequested, activity,
            focusBack, focusSettings, ChannelPick { viewModel.onOsdChannelSelected(osdViewModel, it) },
        )
    }
    // Digits typed so far, at most four: the key callback appends and keeps the last four, so
    // typing 1, 2, 3, 4, 5 leaves 2345.
    var typedNumber by remember { mutableStateOf("") }
    // Every change cancels the pending wait and starts over, so the zap fires NUMBER_ZAP_DELAY_MS
    // after the last digit.
    LaunchedEffect(typedNumber) {
        // Clearing the text re-runs this effect, which stops here.
        if (typedNumber.isEmpty()) return@LaunchedEffect
        delay(NUMBER_ZAP_DELAY_MS)
        // The text holds only digits, at most four, so it always parses; leading zeros drop, so
        // 007 looks up channel number 7.
        val number = typedNumber.toInt()
        // No suspension point follows, so the lookup below finishes before the re-keyed effect
        // cancels this coroutine at the next recomposition.
        typedNumber = ""
        // Searches every category's channels and takes the first with that number; with no match
        // nothing happens. The pick goes to the OSD, and the OSD channel observer plays it.
        osdViewModel.uiState.value.channelsByCategory.values.flatten().firstOrNull { it.num == number }
            ?.let { osdViewModel.onChannelSelected(it) }
    }

    // The retries the user asked for (ActionLambda kind 7 counts them and retries).
    val retries = remember { mutableIntStateOf(0) }
    // Focus targets for the root box and the overlay buttons; the same requesters are passed into
    // LiveContentOverlayContent, so the effects here can move focus into it.
    val rootFocus = remember { FocusRequester() }
    val backFocus = remember { FocusRequester() }
    val settingsFocus = remember { FocusRequester() }
    val screenModeFocus = remember { FocusRequester() }
    val autoFocus = remember { FocusRequester() }
    val fhdFocus = remember { FocusRequester() }
    val hdFocus = remember { FocusRequester() }
    val sdFocus = remember { FocusRequester() }
    // Runs on every show, hide and interaction. When hidden, it resets hasInteracted and returns
    // focus to the root unless the quality menu is open. When shown, it applies a pending settings
    // or back focus, then waits OVERLAY_HIDE_MS and hides. An interaction bumps activity, which
    // cancels this wait and starts a new one.
    LaunchedEffect(overlayVisible.value, activity.intValue) {
        if (!overlayVisible.value) {
            hasInteracted.value = false
            // runCatching absorbs the exception requestFocus throws when its requester is not
            // attached to a node yet.
            if (!state.isQualityMenuOpen) runCatching { rootFocus.requestFocus() }
            return@LaunchedEffect
        }
        if (focusSettings.value) runCatching { settingsFocus.requestFocus() }.onSuccess { focusSettings.value = false }
        if (focusBack.value) runCatching { backFocus.requestFocus() }.onSuccess { focusBack.value = false }
        delay(OVERLAY_HIDE_MS)
        overlayVisible.value = false
    }
    // The overlay's screen-mode button cycles through ScreenMode.entries in order and wraps from
    // the last entry to the first.
    var screenMode by remember { mutableStateOf(ScreenMode.FIT) }
    var showScreenModeLabel by remember { mutableStateOf(false) }
    // Hides the mode label two seconds after each change; it also runs once at first composition,
    // when the label is already hidden.
    LaunchedEffect(screenMode) {
        delay(2_000)
        showScreenModeLabel = false
    }

    // The root box holds focus whenever no overlay or menu row does, and its key handler also
    // receives keys that focused children did not consume.
    Box(
        Modifier.fillMaxSize().background(Color.Black)
            .onKeyEvent { event -> onLiveKey(event, keyHandler, osdViewModel) { typedNumber = (typedNumber + it).takeLast(4) } }
            .focusRequester(rootFocus).focusable(),
    ) {
        // Takes focus once at first composition, so keys work before the overlay has ever shown.
        LaunchedEffect(Unit) { runCatching { rootFocus.requestFocus() } }
        val error = state.error
        Column(Modifier.align(Alignment.Center), horizontalAlignment = Alignment.CenterHorizontally) {
            // The order sets priority: an error hides the reconnect spinner, and reconnecting
            // hides the plain loading spinner.
            when {
                error != null -> {
                    Text(stringResource(R.string.channel_unavailable_playback), color = Color.White, style = MaterialTheme.typography.titleLarge)
                    Text(error, color = Color.LightGray, fontSize = 14.sp)
                    // Builds a new ActionLambda on each click and runs it at once, sharing the
                    // remembered retries counter.
                    Button(onClick = { ActionLambda(7, viewModel, retries).invoke() }, modifier = Modifier.padding(top = 16.dp)) {
                        Text(stringResource(R.string.postlogin_retry))
                    }
                }
                state.isReconnecting -> {
                    CircularProgressIndicator(color = ThemeColors.orangeAccent)
                    Text(state.reconnectMessage ?: stringResource(R.string.live_reconnecting), color = Color.White)
                }
                state.isLoading || state.isBuffering -> CircularProgressIndicator(color = ThemeColors.orangeAccent)
            }
        }
        // Shows the typed digits in the top-right corner until the zap effect clears them.
        if (typedNumber.isNotEmpty()) {
            Text(typedNumber, color = Color.White, fontSize = 48.sp, modifier = Modifier.align(Alignment.TopEnd).padding(32.dp))
        }
        // Without a LiveChannel the overlay is never composed, even when overlayVisible is true.
        if (channel != null) {
            AnimatedVisibility(visible = overlayVisible.value, enter = fadeIn(), exit = fadeOut()) {
                // The remembered focused states belong to this call site; AnimatedVisibility
                // disposes them after the fade-out, so they start false each time the overlay
                // shows. onSettingsClick hides the overlay before opening the quality menu.
                LiveContentOverlayContent(
                    onInteraction = { activity.intValue++ },
                    onBack = { currentOnBack() },
                    backFocusRequester = backFocus,
                    settingsFocusRequester = settingsFocus,
                    currentQuality = state.selectedQuality ?: "",
                    fhdFocusRequester = fhdFocus,
                    hdFocusRequester = hdFocus,
                    sdFocusRequester = sdFocus,
                    backFocused = remember { mutableStateOf(false) },
                    onSettingsClick = {
                        overlayVisible.value = false
                        viewModel.setQualityMenuOpen(true)
                    },
                    screenModeFocusRequester = screenModeFocus,
                    onScreenModeClick = {
                        screenMode = ScreenMode.entries[(screenMode.ordinal + 1) % ScreenMode.entries.size]
                        showScreenModeLabel = true
                    },
                    settingsFocused = remember { mutableStateOf(false) },
                    screenModeFocused = remember { mutableStateOf(false) },
                    showScreenModeLabel = showScreenModeLabel,
                    screenMode = screenMode,
                    channel = channel,
                    autoFocusRequester = autoFocus,
                    onAutoClick = { viewModel.selectQuality(LivePlayerViewModel.AUTO) },
                    onDismiss = { overlayVisible.value = false },
                    sdFocused = remember { mutableStateOf(false) },
                    onQualitySelected = { viewModel.selectQuality(it) },
                    hdFocused = remember { mutableStateOf(false) },
                    fhdFocused = remember { mutableStateOf(false) },
                    autoFocused = remember { mutableStateOf(false) },
                    isAutoSelected = state.isAutoQuality,
                )
            }
        }
        // Both panels read only the OSD state: OsdPanel docks on the left, and GuidePanel docks on
        // the right, where the quality menu also docks.
        if (osd.isVisible) {
            OsdPanel(osd, Modifier.align(Alignment.CenterStart))
        }
        if (osd.isGuideVisible) {
            GuidePanel(osd, Modifier.align(Alignment.CenterEnd))
        }
        // Falls back to FHD, HD and SD when the player has reported no video heights or the list
        // is null.
        if (state.isQualityMenuOpen) {
            QualityMenu(
                options = state.qualityOptions.orEmpty().ifEmpty { listOf("FHD", "HD", "SD") },
                onSelect = { viewModel.selectQuality(it) },
                onClose = {
                    viewModel.setQualityMenuOpen(false)
                    runCatching { rootFocus.requestFocus() }
                },
                modifier = Modifier.align(Alignment.CenterEnd),
            )
        }
        // wrongPin is true whenever the OSD holds any PIN error, whatever its text.
        if (osd.showPinDialog) {
            OsdPinPrompt(
                wrongPin = osd.pinError != null,
                onConfirm = osdViewModel::submitPin,
                onCancel = osdViewModel::dismissPinDialog,
            )
        }
    }
}

/** Digits and the channel keys first; every other key goes to KeyEventHandler mode 1. */
private fun onLiveKey(event: KeyEvent, keyHandler: KeyEventHandler, osdViewModel: OsdViewModel, onDigit: (String) -> Unit): Boolean {
    // -1 for non-digit keys, otherwise 0 to 19 across both rows.
    val digit = DIGIT_KEYS.indexOf(event.key)
    // The guide key opens the channel's guide; Back closes it first.
    val guideOpen = osdViewModel.uiState.value.isGuideVisible
    // Guide, Info, and Back while the guide is open toggle the guide on KeyDown; their KeyUp is
    // consumed too, so no other handler sees half of the press.
    if (event.key == Key.Guide || event.key == Key.Info || (guideOpen && event.key == Key.Back)) {
        if (event.type == KeyEventType.KeyDown) osdViewModel.toggleGuide()
        return true
    }
    if (digit >= 0 || event.key == Key.ChannelUp || event.key == Key.ChannelDown) {
        // KeyUp of these keys is swallowed, so each press acts once.
        if (event.type != KeyEventType.KeyDown) return true
        when (event.key) {
            Key.ChannelUp -> osdViewModel.nextChannel()
            Key.ChannelDown -> osdViewModel.previousChannel()
            else -> onDigit((digit % 10).toString())
        }
        return true
    }
    // Every remaining key goes to the shared KeyEventHandler, and its result, cast to Boolean,
    // tells Compose whether the key was consumed.
    return keyHandler.invoke(event) as Boolean
}

/**
 * Formats epoch seconds as 24-hour HH:mm in the device's default time zone, building a new
 * formatter on each call; for example, 3600 gives 01:00 in UTC.
 */
private fun clock(epochSeconds: Long): String = SimpleDateFormat("HH:mm", Locale.getDefault()).format(Date(epochSeconds * 1000L))

/** The OSD: the selected category's channels with the current one's guide (mode 1), or the categories (mode 2). */
@Composable
private fun OsdPanel(osd: OsdUiState, modifier: Modifier) {
    Column(
        modifier.fillMaxHeight().width(420.dp).background(Color.Black.copy(alpha = 0.8f)).padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(4.dp),
    ) {
        // Mode 2 lists the categories, highlights the one at categoryIndex and adds a lock to
        // blocked ones, then stops; any other mode shows channels and programmes.
        if (osd.mode == 2) {
            Text(stringResource(R.string.osd_categories_title), color = ThemeColors.orangeAccent, fontSize = 18.sp)
            osd.categories.forEachIndexed { index, category ->
                Row(verticalAlignment = Alignment.CenterVertically) {
                    OsdRow(category.name, index == osd.categoryIndex)
                    if (category.id in osd.blockedCategoryIds) Icon(Icons.Default.Lock, contentDescription = null, tint = Color.White)
                }
            }
            return@Column
        }
        // A selected category with no entry gives an empty list, so only the headers and the
        // programme part show.
        val channels = osd.channelsByCategory[osd.selectedCategoryId].orEmpty()
        Text(osd.categories.firstOrNull { it.id == osd.selectedCategoryId }?.name.orEmpty(), color = ThemeColors.orangeAccent, fontSize = 18.sp)
        // Shows a window of seven rows with the selection three rows down when possible, clamped
        // to the list. With 20 channels and index 1, 1-3 = -2 clamps to 0, giving rows 0 to 6.
        // With index 18, 15 clamps to 13, giving rows 13 to 19. With seven or fewer channels, the
        // window always starts at 0.
        val first = (osd.channelIndex - 3).coerceIn(0, (channels.size - 7).coerceAtLeast(0))
        // first + offset maps each shown row back to its index in the full list for the highlight.
        channels.drop(first).take(7).forEachIndexed { offset, item ->
            OsdRow("${item.num}  ${item.name}", first + offset == osd.channelIndex)
        }
        Text(stringResource(R.string.live_schedule_cd), color = ThemeColors.orangeAccent, fontSize = 16.sp, modifier = Modifier.padding(top = 12.dp))
        val current: EpgEntry? = osd.currentProgram
        // Loading takes priority over a programme that may be stale.
        when {
            osd.isEpgLoading -> CircularProgressIndicator(color = ThemeColors.orangeAccent)
            current == null -> Text(stringResource(R.string.osd_no_program), color = Color.LightGray)
            else -> {
                Text("${clock(current.start)}  ${current.title}", color = Color.White, fontSize = 16.sp)
                osd.upcomingPrograms.forEach { Text("${clock(it.start)}  ${it.title}", color = Color.LightGray, fontSize = 14.sp) }
            }
        }
    }
}

/** The channel's guide by day, the programme on air highlighted. */
@Composable
private fun GuidePanel(osd: OsdUiState, modifier: Modifier) {
    Column(
        modifier.fillMaxHeight().width(420.dp).background(Color.Black.copy(alpha = 0.85f)).padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(4.dp),
    ) {
        Text(osd.currentChannel?.name.orEmpty(), color = ThemeColors.orangeAccent, fontSize = 18.sp)
        if (osd.programs.isEmpty()) Text(stringResource(R.string.osd_no_program), color = Color.LightGray)
        // programsByDay supplies the day headings. The highlight compares each entry's index in
        // the flat programs list with currentIndex; indexOf uses equality, so equal entries all
        // take the first one's index.
        osd.programsByDay.forEach { (day, programs) ->
            Text(day, color = ThemeColors.orangeAccent, fontSize = 14.sp, modifier = Modifier.padding(top = 8.dp))
            programs.forEach { OsdRow("${clock(it.start)}  ${it.title}", osd.programs.indexOf(it) == osd.currentIndex) }
        }
    }
}

/**
 * A full-width row: orange with black text when selected, transparent with white text otherwise.
 */
@Composable
private fun OsdRow(text: String, selected: Boolean) {
    Text(
        text,
        color = if (selected) Color.Black else Color.White,
        fontSize = 16.sp,
        modifier = Modifier.fillMaxWidth()
            .background(if (selected) ThemeColors.orangeAccent else Color.Transparent, RoundedCornerShape(6.dp))
            .padding(horizontal = 8.dp, vertical = 4.dp),
    )
}

/** The quality menu: one row per quality, each keyed by KeyEventHandler mode 0. */
@Composable
private fun QualityMenu(options: List<String>, onSelect: (String) -> Unit, onClose: () -> Unit, modifier: Modifier) {
    // AUTO always heads the menu, so it is the row that takes focus first.
    val rows = listOf(LivePlayerViewModel.AUTO) + options
    // One requester per label, rebuilt when the rows change; a label that appears twice shares one
    // requester.
    val focus = remember(rows) { rows.associateWith { FocusRequester() } }
    // Returns an action that moves focus to that quality's row; a label that is not in the menu
    // gives an action that does nothing.
    fun focusOn(quality: String) = action { focus[quality]?.requestFocus() }
    // Focus goes to the first row, AUTO, when the menu opens or its rows change.
    LaunchedEffect(rows) { runCatching { focus.getValue(rows.first()).requestFocus() } }
    Column(
        modifier.width(260.dp).background(Color.Black.copy(alpha = 0.85f), RoundedCornerShape(12.dp)).padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(6.dp),
    ) {
        Text(stringResource(R.string.live_quality_title), color = ThemeColors.orangeAccent, fontSize = 18.sp)
        rows.forEach { quality ->
            val handler = remember(quality) {
                KeyEventHandler(
                    onClose, { onSelect(it as String) },
                    quality, onClose, action { onSelect(LivePlayerViewModel.AUTO) },
                    focusOn("FHD"), focusOn(LivePlayerViewModel.AUTO), focusOn("SD"), focusOn("HD"),
                )
            }
            // Drives the row's highlight from onFocusChanged.
            var focused by remember { mutableStateOf(false) }
            Text(
                if (quality == LivePlayerViewModel.AUTO) stringResource(R.string.live_quality_auto) else quality,
                color = if (focused) Color.Black else Color.White,
                modifier = Modifier.fillMaxWidth().focusRequester(focus.getValue(quality))
                    .onKeyEvent { handler.invoke(it) as Boolean }
                    .onFocusChanged { focused = it.isFocused }
                    .focusable()
                    .clickable { onClose(); onSelect(quality) }
                    .background(if (focused) ThemeColors.orangeAccent else Color.Transparent, RoundedCornerShape(6.dp))
                    .padding(8.dp),
            )
        }
    }
}

/** The OSD's PIN prompt for a locked category. */
@Composable
private fun OsdPinPrompt(wrongPin: Boolean, onConfirm: (String) -> Unit, onCancel: () -> Unit) {
    // Starts empty each time the dialog enters composition.
    var pin by remember { mutableStateOf("") }
    // Dismissing the dialog from outside or with Back runs the same cancel as the Cancel button.
    Dialog(onDismissRequest = onCancel) {
        Column(Modifier.width(320.dp).background(ThemeColors.darkSlate, RoundedCornerShape(12.dp)).padding(16.dp)) {
            Text(stringResource(R.string.settings_pin_label), color = Color.White, fontSize = 18.sp)
            // The input keeps only digits and at most four of them, so pasting 12a345 leaves 1234.
            OutlinedTextField(
                value = pin,
                onValueChange = { text -> pin = text.filter(Char::isDigit).take(4) },
                singleLine = true,
                colors = fieldColors(),
                placeholder = { Text(stringResource(R.string.pin_placeholder)) },
            )
            if (wrongPin) Text(stringResource(R.string.settings_pin_wrong), color = ThemeColors.redError)
            Row {
                TextButton(onClick = onCancel) { Text(stringResource(R.string.common_cancel)) }
                // OK is enabled only at exactly four digits, the most the field accepts.
                TextButton(onClick = { onConfirm(pin) }, enabled = pin.length == 4) { Text(stringResource(R.string.ok)) }
            }
        }
    }
}

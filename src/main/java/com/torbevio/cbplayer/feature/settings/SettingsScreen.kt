/*
 * Renders the settings screen from the SettingsUiState that SettingsViewModel publishes and turns
 * each tap into a call on that view model. Only the PIN dialog keeps local state: the typed PIN,
 * whether the dialog shows, and which switch asked for it. pinMode is set before
 * SettingsToggleAction runs, so a later submit turns off the right setting (0 parental controls, 1
 * kids mode). Effects keyed on state fields react to the view model: a new PIN value goes to the
 * submit callback, closeRequested hides the dialog and is acknowledged with closeHandled, and,
 * when a NavHostController is given, the action flags drive leaving. Choice, ToggleRow and
 * ExpandableSection wrap the shared option, row and section composables.
 */
package com.torbevio.cbplayer.feature.settings

import androidx.navigation.NavHostController
import app.player.ActionLambda
import app.player.NavigationLambda
import app.player.ViewModelSuspendLambda
import kotlinx.coroutines.CoroutineScope
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import app.player.BrandingServer
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.player.ConfigApplyTask
import app.player.SettingsToggleAction
import app.player.StateSetterLambda
import androidx.compose.ui.text.input.TextFieldValue
import app.player.ThemeColors
import com.cbplayer.fireplay.R
import kotlinx.coroutines.launch
import app.player.settingsItem
import app.player.panelOption
import app.player.Placement
import app.player.Options
import androidx.compose.foundation.clickable
import androidx.compose.runtime.currentComposer
import app.player.PickerCallback
import app.player.ExternalPlayerPickerLambda
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.Icons
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.runtime.Composer
import app.player.ExpandableSectionContent

/**
 * The speeds offered as choices. A choice shows as selected only when state.playbackSpeed equals
 * it exactly, so a stored speed outside this list leaves every speed unselected.
 */
private val SPEEDS = listOf(0.5f, 1.0f, 1.25f, 1.5f, 2.0f)

/**
 * Without a navController, the effect keyed on actionCompleted is never set up, so nothing here
 * navigates away.
 */
@Composable
fun SettingsScreen(viewModel: SettingsViewModel, navController: NavHostController? = null) {
    // The State object itself, not only its snapshot, is passed to the helper lambdas below, so
    // they can read its current value when they run rather than the value captured at this
    // composition.
    val uiState = viewModel.uiState.collectAsState()
    val state = uiState.value
    val pinInput = remember { mutableStateOf("") }
    val showPinDialog = remember { mutableStateOf(false) }
    // The same mode numbers as disableWithPin: 0 for parental controls and 1 for kids mode. Only
    // the two toggles below change it.
    val pinMode = remember { mutableIntStateOf(0) }
    // StateSetterLambda case 12: digits only, at most four.
    val pinSetter = remember(pinInput) { StateSetterLambda<TextFieldValue>(12, pinInput) }
    // The scope is tied to this composition, so a PIN check launched through submitPin is
    // cancelled if the screen leaves composition.
    val scope = rememberCoroutineScope()
    // The offer is looked up for at most 10 seconds.
    LaunchedEffect(viewModel) { ConfigApplyTask().checkUpdateTimeout(viewModel) }
    // The callback reads pinMode.intValue when it runs, not when it is created, so the mode set by
    // the last toggle is the one used. The cast means it only accepts a String PIN; the confirm
    // button passes pinInput.value.
    val submitPin = remember(viewModel) {
        ViewModelSuspendLambda.Callback { pin -> scope.launch { viewModel.disableWithPin(pinMode.intValue, pin as String) } }
    }
    // Four digits are checked at once (ViewModelSuspendLambda case 15).
    LaunchedEffect(pinInput.value) {
        (ViewModelSuspendLambda<CoroutineScope>(submitPin, pinInput, null) as suspend CoroutineScope.() -> Unit).invoke(this)
    }
    // The right PIN asks to close its dialog (ViewModelSuspendLambda case 23).
    LaunchedEffect(state.closeRequested) {
        // The callback always calls closeHandled after setting the dialog flag. Resetting
        // closeRequested to false also restarts this effect with the new key.
        val close = ViewModelSuspendLambda.BooleanCallback { showPinDialog.value = it; viewModel.closeHandled() }
        (ViewModelSuspendLambda<CoroutineScope>(close, uiState, null, 23) as suspend CoroutineScope.() -> Unit).invoke(this)
    }
    // Done leaves the settings once no backup or restore is running (ViewModelSuspendLambda case 24).
    val leaving = remember { mutableStateOf(false) }
    // The key covers actionInProgress as well as actionCompleted. A backup or restore that
    // finishes after Done was pressed therefore runs the check again.
    if (navController != null) {
        LaunchedEffect(state.actionCompleted, state.actionInProgress) {
            (ViewModelSuspendLambda<CoroutineScope>(NavigationLambda(navController, 8), uiState, null, 24) as suspend CoroutineScope.() -> Unit).invoke(this)
        }
    }
    // Scroll comes before padding in the modifier chain, so the 32dp padding sits inside the
    // scrolling area and moves with the content.
    Column(
        modifier = Modifier.fillMaxSize().background(ThemeColors.nearBlack).verticalScroll(rememberScrollState()).padding(32.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp),
    ) {
        // Done stays disabled while leaving is true; only the ActionLambda confirm callback sets
        // it, with the Boolean it receives.
        Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(16.dp)) {
            Text(stringResource(R.string.settings_title), color = ThemeColors.whiteText, fontSize = 28.sp)
            // ActionLambda kind 14: the changes are applied and Done is answered.
            Button(onClick = { ActionLambda(14, viewModel, ActionLambda.ConfirmCallback { leaving.value = it }).invoke() }, enabled = !leaving.value) {
                Text(stringResource(R.string.settings_done))
            }
        }
        // ExpandableSection starts expanded, so the player options show on first display.
        ExpandableSection(Icons.Filled.PlayArrow, stringResource(R.string.settings_section_player)) {
            Text(stringResource(R.string.screen_mode_label), color = ThemeColors.whiteText)
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // A mode choice is selected when state.screenMode equals its constant. A stored
                // string matching none of the three leaves all of them unselected.
                listOf(
                    SettingsViewModel.SCREEN_MODE_FIT to R.string.settings_mode_fit,
                    SettingsViewModel.SCREEN_MODE_FILL to R.string.settings_mode_fill,
                    SettingsViewModel.SCREEN_MODE_ZOOM to R.string.settings_mode_zoom,
                ).forEach { (mode, label) -> Choice(stringResource(label), state.screenMode == mode) { viewModel.setScreenMode(mode) } }
            }
            Text(stringResource(R.string.settings_speed_label), color = ThemeColors.whiteText)
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // Labels come from Float.toString, giving for example "0.5x", "1.0x" and "1.25x".
                SPEEDS.forEach { speed -> Choice("${speed}x", state.playbackSpeed == speed) { viewModel.setPlaybackSpeed(speed) } }
            }
            Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(16.dp)) {
                Text(stringResource(R.string.settings_external_player), color = ThemeColors.whiteText)
                OutlinedButton(onClick = { viewModel.openPlayerPicker() }) {
                    // A null package means the app's own player, so the internal-player label is
                    // shown.
                    Text(state.externalPlayerPackage ?: stringResource(R.string.settings_internal_player))
                }
            }
        }
        // The provider's servers as the branding names them: a choice switches the account to it (ServerSwitchCoroutine).
        val servers = produceState(emptyList<BrandingServer>(), viewModel) {
            // Any failure of the branding lookup becomes an empty list, which hides the server row
            // below. The producer is keyed on viewModel, so the list is loaded once per view
            // model.
            value = runCatching { viewModel.brandingRepository.getBranding(false).servers }.getOrDefault(emptyList())
        }.value
        // The label and the row only appear when the branding lists at least one server.
        if (servers.isNotEmpty()) {
            Text(stringResource(R.string.settings_server_label), color = ThemeColors.whiteText)
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                servers.forEach { server ->
                    Choice(server.name, state.serverUrl.trimEnd('/') == server.url.trimEnd('/')) { viewModel.switchServer(server.url) }
                }
            }
        }
        // Shown only while the state carries a non-null error.
        state.error?.let { Text(it, color = ThemeColors.redError) }
        // pinMode is set before the action runs, so a PIN entered afterwards is applied to
        // parental controls.
        ToggleRow(stringResource(R.string.settings_parental_controls), state.parentalControlsEnabled) {
            pinMode.intValue = 0
            SettingsToggleAction(0, pinInput, showPinDialog, uiState, viewModel).invoke(it)
        }
        // Same flow as parental controls, but with mode 1, which disableWithPin treats as kids
        // mode.
        ToggleRow(stringResource(R.string.settings_kids_mode), state.kidsModeEnabled) {
            pinMode.intValue = 1
            SettingsToggleAction(1, pinInput, showPinDialog, uiState, viewModel).invoke(it)
        }
        // Notifications change directly, with no PIN step.
        ToggleRow(stringResource(R.string.settings_notifications), state.notificationsEnabled) { viewModel.setNotificationsEnabled(it) }
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // Both buttons are disabled while actionInProgress is true; runBackup and runRestore
            // set it before the service call and clear it afterwards.
            OutlinedButton(onClick = { viewModel.backupFavorites() }, enabled = !state.actionInProgress) { Text(stringResource(R.string.settings_backup)) }
            OutlinedButton(onClick = { viewModel.restoreFavorites() }, enabled = !state.actionInProgress) { Text(stringResource(R.string.settings_restore)) }
        }
        // Carries the backup or restore result text, which both actions clear when they start.
        state.message?.let { Text(it, color = ThemeColors.whiteText) }
        // loadUpdateInfo sets updateAvailable only when the backend flags an update whose version
        // code is above the installed one.
        if (state.updateAvailable) {
            Text(stringResource(R.string.settings_update_available, state.latestVersionName), color = ThemeColors.orangeAccent)
            if (state.changelog.isNotBlank()) Text(state.changelog, color = ThemeColors.whiteText)
            // Runs the download and install on viewModelScope, so leaving this composition does
            // not cancel it.
            Button(onClick = { viewModel.downloadAndInstallUpdate() }) { Text(stringResource(R.string.settings_update_install)) }
        }
    }
    // Unlike the PIN dialog, this dialog is driven by view model state. Dismissing or choosing
    // goes back through the view model, which clears showPlayerPicker.
    if (state.showPlayerPicker) {
        AlertDialog(
            onDismissRequest = { viewModel.dismissPlayerPicker() },
            title = { Text(stringResource(R.string.settings_external_player)) },
            text = {
                Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    // With an empty list, the notice is shown, but the internal-player choice
                    // below is still offered.
                    if (state.installedPlayers.isEmpty()) Text(stringResource(R.string.settings_no_players))
                    // Passing null clears the stored package and closes the picker in one state
                    // update.
                    TextButton(onClick = { viewModel.setExternalPlayer(null) }) { Text(stringResource(R.string.settings_internal_player)) }
                    // The installed players: the picker (ExternalPlayerPickerLambda).
                    if (state.installedPlayers.isNotEmpty()) {
                        // Remembered per view model, so the same callback object is reused across
                        // recompositions of the dialog.
                        val picker = remember(viewModel) {
                            object : PickerCallback {
                                override fun invoke(packageName: String) = viewModel.setExternalPlayer(packageName)
                            }
                        }
                        // The picker is called directly with the current composer and 0 as its
                        // flags argument.
                        ExternalPlayerPickerLambda(state.installedPlayers, state.externalPlayerPackage, picker, 1).invoke(currentComposer, 0)
                    }
                }
            },
            confirmButton = {},
            dismissButton = { TextButton(onClick = { viewModel.dismissPlayerPicker() }) { Text(stringResource(R.string.settings_cancel)) } },
        )
    }
    // The dialog's visibility is local state, set through SettingsToggleAction and cleared by
    // dismiss, cancel or the close effect above.
    if (showPinDialog.value) {
        AlertDialog(
            onDismissRequest = { showPinDialog.value = false },
            title = { Text(stringResource(R.string.settings_pin_label)) },
            text = {
                Column {
                    // Each edit goes through pinSetter instead of being written into pinInput
                    // directly.
                    OutlinedTextField(value = pinInput.value, onValueChange = { pinSetter.invoke(it) },
                        placeholder = { Text(stringResource(R.string.pin_placeholder)) }, singleLine = true)
                    // pinError is set by a wrong PIN in disableWithPin and cleared by a successful
                    // PIN or by the enable setters.
                    if (state.pinError) Text(stringResource(R.string.settings_pin_wrong), color = ThemeColors.redError)
                }
            },
            confirmButton = {
                Button(onClick = { submitPin.invoke(pinInput.value) }) { Text(stringResource(R.string.settings_confirm)) }
            },
            dismissButton = { TextButton(onClick = { showPinDialog.value = false }) { Text(stringResource(R.string.settings_cancel)) } },
        )
    }
}

/** One choice of a setting: the settings panel's option (SettingsPanelKt.panelOption). */
@Composable
private fun Choice(label: String, selected: Boolean, onClick: () -> Unit) {
    // The click handler rides on the modifier; the remaining arguments are the same for every
    // choice.
    panelOption(selected, { Text(label) }, Modifier.clickable(onClick = onClick), true, Options.Default, Placement.CENTER)
}

/** A switch of a setting: a settings row (SettingsScreenKt.settingsItem) ending in the switch. */
@Composable
private fun ToggleRow(label: String, checked: Boolean, onChange: (Boolean) -> Unit) {
    // The switch hands its new checked value straight to onChange; the caller decides whether it
    // is applied at once or goes through a PIN.
    settingsItem(null, label, null, false, true) { Switch(checked = checked, onCheckedChange = onChange) }
}

/** A section of settings that opens and closes (ExpandableSectionContent). */
@Composable
private fun ExpandableSection(icon: ImageVector, title: String, content: @Composable () -> Unit) {
    // Each section keeps its own flag in composition and starts open.
    val expanded = remember { mutableStateOf(true) }
    // The rotation animates toward 180 when open and toward 0 when closed.
    val rotation = animateFloatAsState(if (expanded.value) 180f else 0f)
    // Wraps the caller's content in a column with 16dp spacing between items.
    val column: @Composable () -> Unit = { Column(verticalArrangement = Arrangement.spacedBy(16.dp)) { content() } }
    // A composable lambda compiles to a function of (Composer, changed flags): the body runs it so.
    @Suppress("UNCHECKED_CAST")
    val compiled = column as Function2<Composer, Int, Unit>
    // Ignores its first and third arguments and runs the content with 0 as its flags.
    val body: (Any?, Composer, Int) -> Unit = { _, composer, _ -> compiled.invoke(composer, 0) }
    Column {
        // The toggle lambda flips expanded. The current value and the state object are both passed
        // in as well.
        ExpandableSectionContent({ expanded.value = !expanded.value }, expanded.value, expanded, icon, title, rotation, body)
            .invoke(this, currentComposer, 0)
    }
}


/*
 * Builds the kids dashboard from KidsDashboardViewModel: its uiState carries branding and
 * settings, and three more flows carry the PIN unlock, dialog and error flags. One fixed section
 * list, filtered by the state's hide flags, supplies both the tiles here and kidsSectionRoutes.
 * Leaving goes through showPinDialog and then verifyPin from the dialog. Once kidsPinUnlocked
 * turns true, the screen clears it and calls onExit; Cancel or dismiss calls resetPinState
 * instead.
 */
package com.torbevio.cbplayer.feature.kids

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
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
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import app.player.KidsUiState
import com.cbplayer.fireplay.R
import app.player.rememberPinInput
import app.player.Content
import app.player.ComposableLambdas
import com.torbevio.cbplayer.feature.livetv.fieldColors

/** A section the kids dashboard offers: its title, its route and the kids state's flag that hides it. */
private class KidsSection(val title: Int, val route: String, val hidden: (KidsUiState) -> Boolean)

/**
 * The list order is both the tile order and the order of kidsSectionRoutes. A section is shown
 * unless its flag in the state is true.
 */
private val KIDS_SECTIONS = listOf(
    KidsSection(R.string.kids_live_tv, "live") { it.hideLiveTV },
    KidsSection(R.string.kids_movies, "movies") { it.hideMovies },
    KidsSection(R.string.kids_series, "series") { it.hideSeries },
)

/** The routes of the sections the kids state shows. */
fun kidsSectionRoutes(state: KidsUiState): List<String> = KIDS_SECTIONS.filterNot { it.hidden(state) }.map { it.route }

/**
 * The kids dashboard (route `kids_dashboard`): the account's kids branding and the sections its
 * flags leave; leaving it (the lock action) asks for the kids PIN and [onExit] runs only on the right one.
 */
@Composable
fun KidsDashboardScreen(
    viewModel: KidsDashboardViewModel,
    onOpenSection: (String) -> Unit,
    onExit: () -> Unit,
) {
    // Each flow is collected separately, so a change in any one recomposes the screen. The three
    // PIN flows drive the exit, the dialog and its error line.
    val state by viewModel.uiState.collectAsState()
    val unlocked by viewModel.kidsPinUnlocked.collectAsState()
    val dialogVisible by viewModel.pinDialogVisible.collectAsState()
    val errorVisible by viewModel.pinErrorVisible.collectAsState()
    // Coming back from a section re-reads the account's kids settings.
    LaunchedEffect(Unit) { viewModel.relock() }
    // Keyed on unlocked, so it runs when the verified flag turns true. Clearing the flag before
    // onExit means a true value already handled does not cause a second exit.
    LaunchedEffect(unlocked) {
        if (unlocked) {
            viewModel.clearPinUnlocked()
            onExit()
        }
    }
    // Parsing reruns only when the colour string changes. An unparseable string falls back to
    // parseColor's fixed colour.
    val accent = remember(state.color) { parseColor(state.color) }
    Box(Modifier.fillMaxSize().background(Color(0xFF101418))) {
        Column(Modifier.fillMaxSize().padding(32.dp), verticalArrangement = Arrangement.spacedBy(16.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Column(Modifier.weight(1f)) {
                    Text(state.title, color = accent, style = MaterialTheme.typography.headlineMedium, fontWeight = FontWeight.Bold)
                    // The name and subtitle lines appear only when they are set.
                    state.name?.let { Text(it, color = Color.White, style = MaterialTheme.typography.titleMedium) }
                    state.subtitle?.let { Text(it, color = Color.LightGray) }
                }
                TextButton(onClick = viewModel::showPinDialog) {
                    Icon(Icons.Filled.Lock, contentDescription = null, tint = Color.White)
                    Text(stringResource(R.string.kids_exit), color = Color.White, modifier = Modifier.padding(start = 8.dp))
                }
            }
            when {
                // Loading is checked before the enabled flag. A disabled kids mode shows only the
                // notice, whatever the hide flags say.
                state.isLoading -> Box(Modifier.fillMaxSize(), Alignment.Center) { CircularProgressIndicator() }
                !state.enabled -> Text(stringResource(R.string.kids_disabled), color = Color.White)
                else -> Row(horizontalArrangement = Arrangement.spacedBy(16.dp)) {
                    // Uses the same filter as kidsSectionRoutes, so tiles and routes agree. With
                    // every hide flag set, the row stays empty.
                    KIDS_SECTIONS.filterNot { it.hidden(state) }.forEach { section ->
                        Box(
                            Modifier.width(220.dp).height(120.dp).clip(RoundedCornerShape(16.dp))
                                .background(accent.copy(alpha = 0.85f)).clickable { onOpenSection(section.route) },
                            contentAlignment = Alignment.Center,
                        ) {
                            Text(stringResource(section.title), color = Color.White, style = MaterialTheme.typography.titleLarge)
                        }
                    }
                }
            }
        }
        // The dialog is composed only while pinDialogVisible is true. Submit goes to verifyPin,
        // and Cancel or dismiss goes to resetPinState.
        if (dialogVisible) {
            KidsPinDialog(errorVisible, viewModel::verifyPin, viewModel::resetPinState)
        }
    }
}

@Composable
private fun KidsPinDialog(errorVisible: Boolean, onSubmit: (String) -> Unit, onCancel: () -> Unit) {
    // rememberPinInput returns the text state and its change handler, and pin is the current text.
    val (pinState, onPinChange) = rememberPinInput()
    val pin = pinState.value
    // A back press or a tap outside the dialog runs onCancel, just like the Cancel button.
    Dialog(onDismissRequest = onCancel) {
        Column(
            Modifier.width(320.dp).background(Color(0xFF1C2228), RoundedCornerShape(12.dp)).padding(20.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            Text(stringResource(R.string.settings_pin_label), color = Color.White, style = MaterialTheme.typography.titleMedium)
            OutlinedTextField(
                value = pin,
                onValueChange = onPinChange,
                placeholder = { ComposableLambdas.d.Content() },
                singleLine = true,
                colors = fieldColors(),
                modifier = Modifier.fillMaxWidth(),
            )
            // Shown only while the ViewModel's error flag is set.
            if (errorVisible) ComposableLambdas.c.Content()
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                TextButton(onClick = onCancel) { Text(stringResource(R.string.common_cancel)) }
                // Submits whatever was typed. Unlike the live TV PIN dialog there is no
                // four-character check here, so input of any length reaches verifyPin.
                Button(onClick = { onSubmit(pin) }) { Text(stringResource(R.string.kids_exit)) }
            }
        }
    }
}

/**
 * android.graphics.Color.parseColor accepts forms such as "#RRGGBB" and "#AARRGGBB". It throws
 * IllegalArgumentException on anything it cannot read, for example "00AAFF" without the leading #.
 * The ARGB int it returns goes straight into Compose's Color.
 */
private fun parseColor(hex: String): Color = try {
    Color(android.graphics.Color.parseColor(hex))
} catch (e: IllegalArgumentException) {
    // The fixed accent used whenever the state's colour cannot be parsed.
    Color(0xFFFF6B9D)
}

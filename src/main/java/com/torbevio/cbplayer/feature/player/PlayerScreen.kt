/*
 * Hosts playback of one PlaybackItem. PlayerScreen obtains an ExoPlayer through produceState,
 * hands it to ConfigApplyTask.attachPlayer and asks PlayerViewModel to play the item. It draws the
 * ViewModel's state as a spinner, an error with a back button, or a bottom control bar. The
 * ViewModel owns playback and the controls' visibility. The screen polls the player's position
 * about twice a second while playing and forwards every key as user interaction. Control buttons
 * and menu picks are wrapped in ActionLambda before reaching the ViewModel, and progress is saved
 * when the screen leaves composition.
 */
package com.torbevio.cbplayer.feature.player

import app.player.ActionLambda
import app.player.NavigationLambda
import app.player.ViewModelSuspendLambda
import androidx.navigation.NavHostController
import androidx.compose.runtime.staticCompositionLocalOf
import kotlinx.coroutines.CoroutineScope
import androidx.compose.foundation.background
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.media3.exoplayer.ExoPlayer
import app.player.ConfigApplyTask
import app.player.PlaybackItem
import app.player.PlayerOption
import app.player.ViewStateCoroutine
import com.cbplayer.fireplay.R
import kotlinx.coroutines.delay

/** The navigation the player's route runs in (the graph provides it). */
val LocalPlayerNavController = staticCompositionLocalOf<NavHostController?> { null }

/** The movie/episode player: the title, position, play/pause, seek and the speed, audio and subtitle menus. */
@Composable
fun PlayerScreen(
    item: PlaybackItem,
    viewModel: PlayerViewModel,
    onBack: () -> Unit,
    navController: NavHostController? = LocalPlayerNavController.current,
) {
    // Starts as null and is filled by ViewStateCoroutine.produceValue for this ViewModel, so every
    // effect below that uses the player must cope with null until then.
    val player by produceState<ExoPlayer?>(null, viewModel) { ViewStateCoroutine(0, false, null, null).produceValue(this, viewModel) }
    // Keyed on the item, so a new item is played afresh and the controls are shown for it;
    // recompositions with the same item do not restart playback.
    LaunchedEffect(item) {
        viewModel.play(item)
        viewModel.onUserInteraction()
    }
    // Runs for the initial null and again once a player arrives, so attachPlayer sees each value
    // the player takes.
    LaunchedEffect(player) { ConfigApplyTask().attachPlayer(player, viewModel) }
    DisposableEffect(viewModel) { onDispose { viewModel.saveProgress() } }
    // The State object itself is kept, not only its value, so the completion handler below can
    // read the latest state after it starts.
    val uiState = viewModel.uiState.collectAsState()
    val state by uiState
    // An item played to its end leaves the player (ViewModelSuspendLambda case 19); the episodes offer the next one.
    if (navController != null) {
        // Restarted whenever isCompleted or isLoading changes; without a navController, no
        // completion handling runs.
        LaunchedEffect(state.isCompleted, state.isLoading) {
            (ViewModelSuspendLambda<CoroutineScope>(NavigationLambda(navController, 6), uiState, null, 19) as suspend CoroutineScope.() -> Unit).invoke(this)
        }
    }
    var position by remember { mutableLongStateOf(0L) }
    // With the controls hidden the screen itself keeps the focus, so a key brings them back.
    val screenFocus = remember { FocusRequester() }
    LaunchedEffect(state.controlsVisible) { if (!state.controlsVisible) screenFocus.requestFocus() }
    // Restarts on each change of isPlaying or the state's position. It first copies the state's
    // position, so a seek shows at once, then reads the player every 500 ms while playing. The
    // loop condition reads the latest state, so pausing ends the loop.
    LaunchedEffect(state.isPlaying, state.positionMs) {
        position = state.positionMs
        while (state.isPlaying) {
            position = player?.currentPosition ?: 0L
            delay(500)
        }
    }
    // Returning false lets each key reach the focused control after it has counted as interaction.
    Box(
        Modifier.fillMaxSize().background(Color.Black).onPreviewKeyEvent { viewModel.onUserInteraction(); false }
            .focusRequester(screenFocus).focusable(),
        contentAlignment = Alignment.Center,
    ) {
        val error = state.errorMessage
        // An error takes precedence over the loading spinner; with neither, nothing is drawn in
        // the centre.
        when {
            error != null -> Column(horizontalAlignment = Alignment.CenterHorizontally, verticalArrangement = Arrangement.spacedBy(16.dp)) {
                Text(error, color = Color.White, style = MaterialTheme.typography.titleLarge)
                Button(onClick = onBack) { Text(stringResource(R.string.common_back)) }
            }
            state.isLoading -> CircularProgressIndicator()
        }
        // The control bar is never shown alongside an error, whatever controlsVisible says.
        if (state.controlsVisible && error == null) {
            Column(Modifier.align(Alignment.BottomCenter).fillMaxWidth().padding(32.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
                Text(item.title, color = Color.White, style = MaterialTheme.typography.headlineSmall)
                if (state.durationMs > 0) {
                    // Drawn only for a known duration, which also avoids dividing by zero; 30 000
                    // ms of 120 000 ms gives a bar at 0.25.
                    LinearProgressIndicator(progress = { position.toFloat() / state.durationMs }, modifier = Modifier.fillMaxWidth())
                }
                Text(if (state.durationMs > 0) "${clock(position)} / ${clock(state.durationMs)}" else clock(position), color = Color.LightGray)
                Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                    // A control's action runs with the interaction that keeps the controls shown (ActionLambda kind 6).
                    Button(onClick = { ActionLambda(6, viewModel, ActionLambda.PlayerAction { viewModel.seekBy(-10_000) }).invoke() }) {
                        Text(stringResource(R.string.player_rewind))
                    }
                    Button(onClick = { ActionLambda(6, viewModel, ActionLambda.PlayerAction { viewModel.togglePlayPause() }).invoke() }) {
                        Text(stringResource(if (state.isPlaying) R.string.player_pause else R.string.player_play))
                    }
                    Button(onClick = { ActionLambda(6, viewModel, ActionLambda.PlayerAction { viewModel.seekBy(10_000) }).invoke() }) {
                        Text(stringResource(R.string.player_forward))
                    }
                    // Speed options are rebuilt from SPEEDS on each composition, marking the one
                    // equal to the current speed; this menu uses the default kind.
                    OptionsMenu(stringResource(R.string.player_speed) + " " + state.speed.label,
                        PlayerViewModel.SPEEDS.map { PlayerOption(it.label, it == state.speed, it) }, viewModel::choose)
                    // The track menus hand their pick on as ActionLambda kind 16.
                    if (state.audioTracks.size > 1) OptionsMenu(stringResource(R.string.player_audio), state.audioTracks, viewModel::choose, 16)
                    // Subtitles are offered as soon as one text track exists, while the audio menu
                    // above needs at least two tracks to offer a choice.
                    if (state.textTracks.isNotEmpty()) OptionsMenu(stringResource(R.string.player_subtitles), state.textTracks, viewModel::choose, 16)
                }
            }
        }
    }
}

@Composable
private fun OptionsMenu(label: String, options: List<PlayerOption>, onChoose: (PlayerOption) -> Unit, kind: Int = 15) {
    // Each menu keeps its own open state, and a pick closes the menu before the option is handed
    // on.
    var open by remember { mutableStateOf(false) }
    Box {
        Button(onClick = { open = true }) { Text(label) }
        DropdownMenu(expanded = open, onDismissRequest = { open = false }) {
            options.forEach { option ->
                DropdownMenuItem(
                    text = { Text(if (option.selected) "✓ ${option.label}" else option.label) },
                    // The picked option goes to the menu's handler (ActionLambda kind 15, or 16 for a track).
                    onClick = { open = false; ActionLambda(kind, ActionLambda.OptionHandler { onChoose(it) }, option).invoke() },
                )
            }
        }
    }
}

/**
 * Formats whole seconds and adds hours only from one hour on: 65 000 ms gives "01:05" and 3 725
 * 000 ms gives "1:02:05".
 */
private fun clock(ms: Long): String {
    val s = ms / 1000
    return if (s >= 3600) "%d:%02d:%02d".format(s / 3600, s / 60 % 60, s % 60) else "%02d:%02d".format(s / 60, s % 60)
}

/*
 * Draws the sports screen from SportsViewModel's state: filter chips for date, championship, sport
 * and the sport's channels, a list of matches, and a channel-picker dialog. A security block
 * replaces all of this and reports it once through onSecurityBlocked. Every click calls a
 * view-model method, and the new uiState it publishes drives recomposition. Playing a channel
 * follows a fixed order: select the channel, clear the shown URL, then start the stream. The
 * stream callback stores the URL and passes it to onPlay.
 */
package com.torbevio.cbplayer.feature.sports

import app.player.MatchClickHandler
import app.player.ActionLambda
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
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
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import app.player.SportsMatch
import app.player.LiveChannel
import app.player.Sport
import com.cbplayer.fireplay.R

/**
 * The sports: the matches of a date and a championship; picking a match lists its channels and
 * picking one plays it ([onPlay] when the graph has a player, else its stream URL is shown).
 */
@Composable
fun SportsScreen(
    viewModel: SportsViewModel,
    onBack: () -> Unit,
    onPlay: ((String) -> Unit)?,
    onSecurityBlocked: () -> Unit,
) {
    val state by viewModel.uiState.collectAsState()
    val blocked by viewModel.securityBlocked.collectAsState()
    // The effect is keyed on blocked, so onSecurityBlocked runs each time the flag turns true. The
    // early return below keeps every other part of the screen from composing while blocked.
    LaunchedEffect(blocked) { if (blocked) onSecurityBlocked() }
    if (blocked) {
        Box(Modifier.fillMaxSize().background(Color.Black), contentAlignment = Alignment.Center) {
            Text(stringResource(R.string.movies_security_blocked), color = Color.White)
        }
        return
    }
    // The dates and championships seen so far stay offered after a filter narrows the list.
    val dates = remember { linkedSetOf<String>() }
    // A linked set keeps the order in which values were first seen and ignores duplicates. Each
    // recomposition only adds values; nothing is ever removed.
    val championships = remember { linkedSetOf<String>() }
    state.matches.forEach { dates.add(it.date); championships.add(it.championship) }
    // The URL is screen-local state. It is reset to null before each new stream, so the "playing"
    // line shows "…" until startStream's callback delivers the URL.
    var streamUrl by remember { mutableStateOf<String?>(null) }
    val play: (LiveChannel) -> Unit = { channel ->
        viewModel.selectChannel(channel)
        streamUrl = null
        viewModel.startStream(channel) { url ->
            streamUrl = url
            // With no player in the graph (onPlay null), the URL only appears in the "playing"
            // line.
            onPlay?.invoke(url)
        }
    }

    Box(Modifier.fillMaxSize().background(Color(0xFF101418))) {
        Column(Modifier.fillMaxSize().padding(16.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                TextButton(onClick = onBack) { Text(stringResource(R.string.common_back), color = Color.White) }
                Text(stringResource(R.string.dashboard_sports), color = Color.White, style = MaterialTheme.typography.titleLarge)
            }
            // The empty value "" stands for all dates. Empty dates are filtered out so "" appears
            // only once. For example, matches dated A and B give the options all, A, B.
            FilterRow(
                listOf("" to stringResource(R.string.sports_all_dates)) + dates.filter { it.isNotEmpty() }.map { it to it },
                state.selectedDate,
            ) { viewModel.loadMatchesForDate(it) }
            // Championships have no "all" chip; a click passes the championship name to
            // selectChampionship.
            FilterRow(championships.map { it to it }, state.selectedChampionship) { viewModel.selectChampionship(it) }
            // A sport's channels (LoginSyncJob's sports search).
            FilterRow(Sport.entries.map { it.name to it.label }, state.selectedSport?.name) { viewModel.selectSport(Sport.valueOf(it)) }
            // Each chip's value is the channel id as a string. The click looks the channel up by
            // that id in the same list, so it finds it; if ids repeat, the first match wins.
            if (state.hasChannels) {
                FilterRow(state.channels.map { it.id.toString() to it.name }, state.playingChannel?.id?.toString()) { id ->
                    play(state.channels.first { it.id.toString() == id })
                }
            }
            Spacer(Modifier.height(8.dp))
            state.playingChannel?.let { channel ->
                Text(
                    stringResource(R.string.sports_playing, channel.name, streamUrl ?: "…"),
                    color = Color.White, modifier = Modifier.padding(vertical = 4.dp),
                )
            }
            when {
                // The spinner shows only while loading with no matches yet. A reload that already
                // has matches keeps the old list on screen.
                state.isLoading && state.matches.isEmpty() -> Box(Modifier.fillMaxSize(), Alignment.Center) {
                    CircularProgressIndicator()
                }
                state.matches.isEmpty() -> Text(stringResource(R.string.sports_no_matches), color = Color.White)
                else -> LazyColumn(verticalArrangement = Arrangement.spacedBy(6.dp)) {
                    // A row is highlighted when it equals the selected match, compared with
                    // equals.
                    items(state.matches) { match ->
                        // A click on a match goes to its content-click handler (ActionLambda kind 18).
                        MatchRow(match, match == state.selectedMatch) { ActionLambda(18, SelectMatch(viewModel), match).invoke() }
                    }
                }
            }
        }
        // The dialog is drawn over the column because both sit in the same Box. Dismissing it or
        // pressing Cancel calls resetSelection.
        if (state.showChannelPicker) {
            ChannelPicker(state.selectedMatch, state.matchChannels, viewModel::resetSelection, play)
        }
    }
}

/**
 * Each option is a value-to-label pair. A chip is highlighted when its value equals selected, and
 * a click passes that value to onSelect.
 */
@Composable
private fun FilterRow(options: List<Pair<String, String>>, selected: String?, onSelect: (String) -> Unit) {
    LazyRow(horizontalArrangement = Arrangement.spacedBy(8.dp), modifier = Modifier.padding(vertical = 4.dp)) {
        items(options) { (value, label) ->
            Text(
                label, color = Color.White,
                modifier = Modifier.clip(RoundedCornerShape(16.dp))
                    .background(if (value == selected) MaterialTheme.colorScheme.primary else Color(0xFF1C2228))
                    .clickable { onSelect(value) }.padding(horizontal = 12.dp, vertical = 6.dp),
            )
        }
    }
}

/**
 * The title takes the remaining width and is cut to one line with an ellipsis, so the championship
 * and date always stay visible at the end.
 */
@Composable
private fun MatchRow(match: SportsMatch, selected: Boolean, onClick: () -> Unit) {
    Row(
        Modifier.fillMaxWidth().clip(RoundedCornerShape(8.dp))
            .background(if (selected) MaterialTheme.colorScheme.primary.copy(alpha = 0.4f) else Color(0xFF1C2228))
            .clickable(onClick = onClick).padding(12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(match.title, color = Color.White, maxLines = 1, overflow = TextOverflow.Ellipsis, modifier = Modifier.weight(1f))
        Text("${match.championship} · ${match.date}", color = Color.LightGray)
    }
}

/**
 * Picking a channel does not close the dialog here. It stays open for as long as the caller's
 * state.showChannelPicker is true.
 */
@Composable
private fun ChannelPicker(match: SportsMatch?, channels: List<LiveChannel>, onDismiss: () -> Unit, onPick: (LiveChannel) -> Unit) {
    Dialog(onDismissRequest = onDismiss) {
        Column(
            Modifier.width(360.dp).background(Color(0xFF1C2228), RoundedCornerShape(12.dp)).padding(20.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            Text(match?.title ?: stringResource(R.string.sports_pick_channel), color = Color.White, style = MaterialTheme.typography.titleMedium)
            channels.forEach { channel ->
                Text(
                    channel.name, color = Color.White,
                    modifier = Modifier.fillMaxWidth().clip(RoundedCornerShape(6.dp)).clickable { onPick(channel) }.padding(8.dp),
                )
            }
            TextButton(onClick = onDismiss) { Text(stringResource(R.string.common_cancel)) }
        }
    }
}

/** Picks the clicked match (ActionLambda kind 18's content-click handler). */
private class SelectMatch(private val viewModel: SportsViewModel) : MatchClickHandler {
    /**
     * Passes the clicked match straight to the view model's selectMatch.
     */
    override fun invoke(item: SportsMatch) = viewModel.selectMatch(item)
}

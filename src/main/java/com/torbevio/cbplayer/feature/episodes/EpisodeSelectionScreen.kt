/*
 * Draws a series' episodes, grouped by season, from EpisodeSelectionViewModel's state and sends
 * every pick back to it. Once details arrive, it preselects the episode matching episodeId unless
 * something is already picked. A click selects an episode and hands its playback item to onPlay,
 * and the NextEpisodeCard plays or dismisses the ViewModel's next episode.
 */
package com.torbevio.cbplayer.feature.episodes

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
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
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.player.PlaybackItem
import com.cbplayer.fireplay.R
import com.torbevio.cbplayer.feature.player.NextEpisodeCard

/**
 * A series' episodes by season, the picked one marked; when one is picked the next one is offered
 * on the [NextEpisodeCard]. [onPlay] is null while there is no player to open.
 */
@Composable
fun EpisodeSelectionScreen(
    seriesId: Int,
    episodeId: Int,
    viewModel: EpisodeSelectionViewModel,
    onBack: () -> Unit,
    onPlay: ((PlaybackItem) -> Unit)?,
) {
    // Reruns only when seriesId changes, and zero or negative ids never load. load itself returns
    // early when it already holds that series' details.
    LaunchedEffect(seriesId) { if (seriesId > 0) viewModel.load(seriesId) }
    val state by viewModel.uiState.collectAsState()
    val details = state.details
    // Reruns when details arrive or episodeId changes. The selectedItem check keeps an existing
    // pick, and an episodeId not found in allEpisodes picks nothing.
    LaunchedEffect(details, episodeId) {
        if (state.selectedItem == null) details?.allEpisodes?.firstOrNull { it.id == episodeId }?.let(viewModel::selectEpisode)
    }
    Box(Modifier.fillMaxSize().background(Color(0xFF101418)).padding(16.dp)) {
        Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
            TextButton(onClick = onBack) { Text(stringResource(R.string.common_back), color = Color.White) }
            Text(details?.series?.name ?: "", color = Color.White, style = MaterialTheme.typography.headlineSmall)
            when {
                // The error is tested before details because a failed load leaves details null,
                // which would otherwise show the spinner indefinitely.
                state.errorMessage != null -> Text(state.errorMessage!!, color = Color.White)
                details == null -> CircularProgressIndicator()
                else -> LazyColumn(verticalArrangement = Arrangement.spacedBy(4.dp)) {
                    // toSortedMap lists seasons in ascending key order, whatever order the map
                    // holds. Season headers and episodes share one lazy list, so episode ids must
                    // be unique across all seasons.
                    details.episodes.toSortedMap().forEach { (season, episodes) ->
                        item(key = "season_$season") {
                            Text(stringResource(R.string.series_season, season), color = Color.White, style = MaterialTheme.typography.titleMedium)
                        }
                        items(episodes, key = { it.id }) { episode ->
                            val picked = episode.id == state.selectedItem?.id
                            Text(
                                stringResource(R.string.series_episode, episode.episodeNum, episode.title),
                                color = Color.White,
                                modifier = Modifier.fillMaxWidth().clip(RoundedCornerShape(6.dp))
                                    .background(if (picked) MaterialTheme.colorScheme.primary.copy(alpha = 0.4f) else Color(0xFF1C2228))
                                    .clickable {
                                        // Selecting first lets the ViewModel work out nextEpisode.
                                        // When onPlay is null, the click only marks the episode.
                                        viewModel.selectEpisode(episode)
                                        onPlay?.invoke(episode.toPlaybackItem())
                                    }.padding(10.dp),
                            )
                        }
                    }
                }
            }
        }
        val next = state.nextEpisode
        // The card needs both a pick and a next episode. dismissNext clears nextEpisode, which
        // hides the card.
        if (next != null && state.selectedItem != null) {
            // playNext moves the pick to the next episode and returns its item. It returns null
            // when there is no next episode, and then nothing plays.
            NextEpisodeCard(
                episode = next,
                secondsLeft = null,
                onPlayNext = { viewModel.playNext()?.let { item -> onPlay?.invoke(item) } },
                onCancel = viewModel::dismissNext,
                modifier = Modifier.align(Alignment.BottomEnd),
            )
        }
    }
}

/*
 * Draws the series browser from SeriesViewModel.uiState: a 240dp category column on the left and,
 * on the right, either the picked series' details pane or the search field with the content that
 * matches the query length, error and loading state. Taps go straight to view-model methods such
 * as selectCategory, onSearchQueryChanged, selectSeries and selectSeason, which change the state
 * this screen collects again. The PIN prompt sits in the outer Box over the whole row while
 * showPinDialog is set. A tapped episode leaves the screen through onOpenEpisode, together with
 * its series.
 */
package com.torbevio.cbplayer.feature.series

import app.player.ActionLambda
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import app.player.SeriesItem
import app.player.SeriesStream
import app.player.SeriesUiState
import coil.compose.AsyncImage
import coil.request.ImageRequest
import com.cbplayer.fireplay.R
import com.torbevio.cbplayer.feature.livetv.fieldColors
import com.torbevio.cbplayer.feature.movies.PinPrompt
import app.player.ItemKeyProvider
import androidx.compose.material3.IconButton
import app.player.Content
import app.player.ComposableLambdas

/**
 * The series: categories on the left (locked ones marked), the search on top and the selected
 * category's series as a poster grid; a picked series shows its seasons and the season's episodes.
 */
@Composable
fun SeriesScreen(
    viewModel: SeriesViewModel,
    onBack: () -> Unit,
    onOpenEpisode: (SeriesItem, SeriesStream) -> Unit,
) {
    // One collected state feeds every pane, so a single view-model update redraws the categories,
    // the grid and the dialog together.
    val state by viewModel.uiState.collectAsState()
    Box(Modifier.fillMaxSize().background(Color(0xFF101418))) {
        Row(Modifier.fillMaxSize()) {
            // Passing selectCategory rather than opening the category directly lets the view model
            // ask for the PIN first when the category is locked.
            CategoryList(state, Modifier.width(240.dp).fillMaxHeight(), viewModel::selectCategory, onBack)
            Column(Modifier.weight(1f).fillMaxHeight().padding(16.dp)) {
                val selectedSeries = state.selectedSeries
                // The details pane needs both the flag and a non-null selectedSeries; when it
                // shows, return@Column skips the search field and grid entirely.
                if (state.showSeriesDetails && selectedSeries != null) {
                    SeriesDetailsPane(state, selectedSeries, viewModel, onOpenEpisode)
                    return@Column
                }
                OutlinedTextField(
                    value = state.searchQuery,
                    onValueChange = viewModel::onSearchQueryChanged,
                    placeholder = { ComposableLambdas.F.Content() },
                    leadingIcon = { ComposableLambdas.H.Content() },
                    singleLine = true,
                    colors = fieldColors(),
                    modifier = Modifier.fillMaxWidth(),
                )
                Spacer(Modifier.height(12.dp))
                // Branch order matters: a query of 3 or more characters shows searchResults even
                // while loading or in error; 1 or 2 characters show ComposableLambdas.G and no
                // grid; only an empty query falls through to error, loading, and then the
                // category's series. For example, "ab" takes the second branch and "abc" the
                // first.
                when {
                    state.searchQuery.length >= 3 -> SeriesGrid(viewModel, state.searchResults, state)
                    state.searchQuery.isNotEmpty() -> ComposableLambdas.G.Content()
                    state.errorMessage != null -> Message(state.errorMessage!!)
                    state.isLoading -> Box(Modifier.fillMaxSize(), Alignment.Center) { CircularProgressIndicator() }
                    else -> SeriesGrid(viewModel, state.series, state)
                }
            }
        }
        // The dialog comes after the Row inside the Box, so it is drawn over the categories and
        // the grid.
        if (state.showPinDialog) {
            PinPrompt(state.pinError, viewModel::submitPin, viewModel::dismissPinDialog)
        }
    }
}

/**
 * Lists the categories, with the back button and title as a first item that scrolls away with
 * them. A row is highlighted when its id matches the selected category's id, and a lock icon marks
 * ids in lockedCategoryIds.
 */
@Composable
private fun CategoryList(state: SeriesUiState, modifier: Modifier, onSelect: (String) -> Unit, onBack: () -> Unit) {
    LazyColumn(modifier.background(Color(0xFF0B0E11)).padding(8.dp)) {
        item {
            IconButton(onClick = onBack) { ComposableLambdas.E.Content() }
            Text(
                stringResource(R.string.series_title), color = Color.White,
                style = MaterialTheme.typography.titleLarge, modifier = Modifier.padding(8.dp),
            )
        }
        // Rows are keyed by category id so they keep their identity across updates; LazyColumn
        // rejects two items with the same key.
        items(state.visibleCategories, key = { it.id }) { category ->
            Row(
                Modifier.fillMaxWidth().clip(RoundedCornerShape(6.dp))
                    .background(
                        if (category.id == state.selectedCategory?.id) MaterialTheme.colorScheme.primary.copy(alpha = 0.4f)
                        else Color.Transparent,
                    )
                    // A category's click hands its id on (ActionLambda kind 11).
                    .clickable { ActionLambda(11, ActionLambda.CategoryClickHandler { onSelect(it) }, category).invoke() }
                    .padding(horizontal = 10.dp, vertical = 8.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // weight(1f) gives the name the width left after the icon, so a long name is cut
                // with an ellipsis while the lock stays visible.
                Text(category.name, color = Color.White, maxLines = 1, overflow = TextOverflow.Ellipsis, modifier = Modifier.weight(1f))
                // The lock depends only on membership in lockedCategoryIds; a category unlocked by
                // PIN still shows it.
                if (category.id in state.lockedCategoryIds) {
                    Icon(Icons.Filled.Lock, contentDescription = null, tint = Color.White, modifier = Modifier.size(16.dp))
                }
            }
        }
    }
}

/**
 * Shows the given series as poster cards in an adaptive grid; tapping a card opens its details
 * through selectSeries.
 */
@Composable
private fun SeriesGrid(viewModel: SeriesViewModel, series: List<SeriesItem>, state: SeriesUiState) {
    val context = LocalContext.current
    // Adaptive(140.dp) fits as many columns of at least 140dp as the width allows: at 700dp with
    // 12dp gaps, (700 + 12) / (140 + 12) gives 4 columns of (700 - 36) / 4 = 166dp.
    LazyVerticalGrid(
        columns = GridCells.Adaptive(140.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
        modifier = Modifier.fillMaxSize(),
    ) {
        // Keys "series_<id>" (ItemKeyProvider variant 2).
        val keys = ItemKeyProvider(series, 2)
        // Each key comes from ItemKeyProvider by index; the !! needs it to yield a key for every
        // index below series.size.
        items(series.size, key = { keys.invoke(it)!! }) { index ->
            val item = series[index]
            // The whole card is clickable; selectSeries sets showSeriesDetails, so the next
            // recomposition swaps the grid for the details pane.
            Column(Modifier.clip(RoundedCornerShape(8.dp)).clickable { viewModel.selectSeries(item) }) {
                // The fixed 2:3 box with its dark background holds the card's shape before the
                // image arrives, and Crop fills it whatever the cover's ratio.
                AsyncImage(
                    model = ImageRequest.Builder(context).data(item.cover).build(),
                    contentDescription = item.name,
                    imageLoader = viewModel.panelImageLoader,
                    modifier = Modifier.fillMaxWidth().aspectRatio(2f / 3f).background(Color(0xFF22282E)),
                    contentScale = ContentScale.Crop,
                )
                // A progress bar appears only for series with an entry in progressMap, looked up
                // by seriesId; the value is the fraction the view model computed.
                state.progressMap[item.seriesId]?.let { progress ->
                    LinearProgressIndicator(progress = { progress }, modifier = Modifier.fillMaxWidth())
                }
                Text(item.name, color = Color.White, maxLines = 2, overflow = TextOverflow.Ellipsis, modifier = Modifier.padding(4.dp))
            }
        }
    }
}

/**
 * Shows the picked series' name, plot, season buttons and the chosen season's episodes. The back
 * button only hides the pane through closeSeriesDetails.
 */
@Composable
private fun SeriesDetailsPane(
    state: SeriesUiState,
    series: SeriesItem,
    viewModel: SeriesViewModel,
    onOpenEpisode: (SeriesItem, SeriesStream) -> Unit,
) {
    Column(Modifier.fillMaxSize(), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        TextButton(onClick = viewModel::closeSeriesDetails) { Text(stringResource(R.string.common_back), color = Color.White) }
        Text(series.name, color = Color.White, style = MaterialTheme.typography.headlineSmall)
        if (series.plot.isNotEmpty()) Text(series.plot, color = Color.White.copy(alpha = 0.8f))
        val details = state.details
        // An error comes first, then a spinner while loading or before details exist, so the
        // season row never shows without details.
        when {
            state.detailsError != null -> Message(state.detailsError!!)
            state.isLoadingDetails || details == null -> Box(Modifier.fillMaxSize(), Alignment.Center) { CircularProgressIndicator() }
            else -> {
                LazyRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    // Season buttons are keyed by season number, and the selected one is disabled,
                    // which marks the current season and stops it being chosen again.
                    items(details.seasons, key = { it.seasonNumber }) { season ->
                        val selected = season.seasonNumber == state.selectedSeason
                        Button(
                            onClick = { viewModel.selectSeason(season.seasonNumber) },
                            enabled = !selected,
                        ) { Text(stringResource(R.string.series_season, season.seasonNumber)) }
                    }
                }
                val episodes = state.seasonEpisodes
                // The empty-season message sits above the list, which is still composed but has no
                // items.
                if (episodes.isEmpty()) Message(stringResource(R.string.series_no_episodes))
                LazyColumn(verticalArrangement = Arrangement.spacedBy(4.dp)) {
                    // Episodes are keyed by id, so two episodes with the same id in one season
                    // would be rejected by the list.
                    items(episodes, key = { it.id }) { episode ->
                        Text(
                            stringResource(R.string.series_episode, episode.episodeNum, episode.title),
                            color = Color.White,
                            modifier = Modifier.fillMaxWidth().clip(RoundedCornerShape(6.dp)).background(Color(0xFF1C2228))
                                // An episode's click hands the episode on (ActionLambda kind 10).
                                .clickable { ActionLambda(10, ActionLambda.ValueCallback<SeriesStream> { onOpenEpisode(series, it) }, episode).invoke() }
                                .padding(10.dp),
                        )
                    }
                }
            }
        }
    }
}

/**
 * Centres a single white message in the full width; used for load errors and the empty-season
 * note.
 */
@Composable
private fun Message(text: String) {
    Box(Modifier.fillMaxWidth().padding(16.dp), contentAlignment = Alignment.Center) { Text(text, color = Color.White) }
}

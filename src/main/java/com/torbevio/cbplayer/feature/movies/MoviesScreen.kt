/*
 * Renders the movie browser from MoviesViewModel's state: a category column, a search field, and a
 * content area showing search results, a status message, a spinner or the selected category's
 * poster grid. A security block from the ViewModel replaces the whole screen and is reported
 * through onSecurityBlocked. Each keystroke goes to onSearchQueryChanged, a category tap goes to
 * selectCategory, and scrolling a category grid near its end asks onLoadMore for the next page.
 * When showPinDialog is set, PinPrompt appears; its entry goes to submitPin and its cancel goes to
 * clearPinUnlock.
 */
package com.torbevio.cbplayer.feature.movies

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
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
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
import androidx.compose.ui.window.Dialog
import app.player.MovieCategory
import app.player.MovieItem
import app.player.MoviesSearchClearAction
import app.player.MoviesUiState
import coil.compose.AsyncImage
import coil.request.ImageRequest
import com.cbplayer.fireplay.R
import app.player.rememberPinInput
import app.player.Content
import app.player.ComposableLambdas
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.material3.LocalContentColor
import app.player.ItemKeyProvider
import com.torbevio.cbplayer.feature.livetv.fieldColors

/**
 * The movies: categories on the left (locked ones marked), the search on top and the selected
 * category's movies (or the search results) as a poster grid that loads more pages near its end.
 */
@Composable
fun MoviesScreen(
    viewModel: MoviesViewModel,
    onBack: () -> Unit,
    onOpenMovie: (MovieItem) -> Unit,
    onSecurityBlocked: () -> Unit,
) {
    val state by viewModel.uiState.collectAsState()
    val blocked by viewModel.securityBlocked.collectAsState()
    // Runs again only when blocked changes, so onSecurityBlocked fires once per switch to true
    // rather than on every recomposition.
    LaunchedEffect(blocked) { if (blocked) onSecurityBlocked() }
    // Returning here skips the lists, the search and the PIN dialog for as long as the block
    // holds.
    if (blocked) {
        Box(Modifier.fillMaxSize().background(Color.Black), contentAlignment = Alignment.Center) {
            Text(stringResource(R.string.movies_security_blocked), color = Color.White)
        }
        return
    }
    Box(Modifier.fillMaxSize().background(Color(0xFF101418))) {
        Row(Modifier.fillMaxSize()) {
            CategoryList(state, Modifier.width(240.dp).fillMaxHeight(), viewModel::selectCategory, onBack)
            Column(Modifier.weight(1f).fillMaxHeight().padding(16.dp)) {
                // The field's text is the screen's; MoviesSearchClearAction empties it and the error.
                val query = remember { mutableStateOf(state.searchQuery) }
                // The field shows the local query. It is seeded from the ViewModel once, then
                // updated here before the ViewModel hears of the change, so typing never waits on
                // a state round trip.
                OutlinedTextField(
                    value = query.value,
                    onValueChange = {
                        query.value = it
                        viewModel.onSearchQueryChanged(it)
                    },
                    placeholder = { ComposableLambdas.t.Content() },
                    leadingIcon = { ComposableLambdas.v.Content() },
                    trailingIcon = {
                        if (query.value.isNotEmpty()) {
                            // The clear icon exists only while the field holds text. A tap runs
                            // MoviesSearchClearAction on the local query before calling
                            // clearSearch, so the field and the ViewModel are reset by one tap.
                            IconButton(onClick = {
                                MoviesSearchClearAction(viewModel, query, 0).invoke()
                                viewModel.clearSearch()
                            }) { Icon(Icons.Filled.Close, contentDescription = stringResource(R.string.common_cancel)) }
                        }
                    },
                    singleLine = true,
                    colors = fieldColors(),
                    modifier = Modifier.fillMaxWidth(),
                )
                Spacer(Modifier.height(12.dp))
                // The branches are checked in order, and any non-empty query takes the search
                // branches first, so an error or a loading category stays hidden while searching.
                val searching = state.searchQuery.isNotEmpty()
                when {
                    // Under three characters with nothing found, a hint is shown instead of a
                    // no-results message. For example, "ab" with no results shows the hint, while
                    // "abc" with none shows no results.
                    searching && state.searchQuery.length < 3 && state.searchResults.isEmpty() ->
                        Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                            Column(horizontalAlignment = Alignment.CenterHorizontally) {
                                Text(stringResource(R.string.movies_search_min_chars), color = Color.White)
                                ComposableLambdas.u.Content()
                            }
                        }
                    searching && state.searchQuery.length >= 3 && state.searchResults.isEmpty() ->
                        Message(stringResource(R.string.movies_search_no_results))
                    // Any results are shown even for a short query, and unpaged, since paging
                    // applies only to a category's list.
                    searching -> MovieGrid(viewModel, state.searchResults, state, false, onOpenMovie)
                    state.errorMessage != null -> Message(state.errorMessage!!)
                    // The spinner is shown only while the list is empty, so loading a further page
                    // keeps the grid and its scroll position on screen.
                    state.isLoading && state.categoryMovies.isEmpty() -> Box(Modifier.fillMaxSize(), Alignment.Center) {
                        CircularProgressIndicator()
                    }
                    // An empty list counts as an empty category only once a category is selected;
                    // with none selected, the grid branch draws an empty grid.
                    state.selectedCategory != null && state.categoryMovies.isEmpty() ->
                        Message(stringResource(R.string.movies_empty_category))
                    else -> MovieGrid(viewModel, state.categoryMovies, state, true, onOpenMovie)
                }
            }
        }
        if (state.showPinDialog) {
            // Both callbacks go straight to the ViewModel. The prompt goes away only when
            // showPinDialog turns false, not by itself.
            PinPrompt(state.pinError, viewModel::submitPin, viewModel::clearPinUnlock)
        }
    }
}

@Composable
private fun CategoryList(state: MoviesUiState, modifier: Modifier, onSelect: (String) -> Unit, onBack: () -> Unit) {
    LazyColumn(modifier.background(Color(0xFF0B0E11)).padding(8.dp)) {
        item {
            IconButton(onClick = onBack) { ComposableLambdas.s.Content() }
            Text(
                stringResource(R.string.movies_title), color = Color.White,
                style = MaterialTheme.typography.titleLarge, modifier = Modifier.padding(8.dp),
            )
        }
        // Keyed by category id, which must be unique in the list. A row is highlighted when its id
        // equals the selected category's id, and marked locked when its id is in
        // lockedCategoryIds.
        items(state.visibleCategories, key = { it.id }) { category ->
            CategoryRow(category, category.id == state.selectedCategory?.id, category.id in state.lockedCategoryIds) {
                onSelect(category.id)
            }
        }
    }
}

@Composable
private fun CategoryRow(category: MovieCategory, selected: Boolean, locked: Boolean, onClick: () -> Unit) {
    Row(
        Modifier.fillMaxWidth().clip(RoundedCornerShape(6.dp))
            .background(if (selected) MaterialTheme.colorScheme.primary.copy(alpha = 0.4f) else Color.Transparent)
            .clickable(onClick = onClick).padding(horizontal = 10.dp, vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The weight gives the name the room left by the lock icon, so a long name is cut with an
        // ellipsis instead of pushing the icon out.
        Text(category.name, color = Color.White, maxLines = 1, overflow = TextOverflow.Ellipsis, modifier = Modifier.weight(1f))
        if (locked) Icon(Icons.Filled.Lock, contentDescription = null, tint = Color.White, modifier = Modifier.size(16.dp))
    }
}

@Composable
private fun MovieGrid(
    viewModel: MoviesViewModel,
    movies: List<MovieItem>,
    state: MoviesUiState,
    paged: Boolean,
    onOpenMovie: (MovieItem) -> Unit,
) {
    val gridState = rememberLazyGridState()
    // Recreated whenever the movies list changes, so the threshold uses the current size; it
    // re-evaluates as the grid scrolls.
    val nearEnd by remember(movies) {
        derivedStateOf {
            val last = gridState.layoutInfo.visibleItemsInfo.lastOrNull()?.index ?: -1
            // True once the last visible index is within the final four positions. With 40 movies
            // it turns true when index 36 is visible, and it stays false for an empty list.
            movies.isNotEmpty() && last >= movies.size - 4
        }
    }
    // The effect restarts only when one of its keys changes, so one crossing into the last rows
    // triggers one onLoadMore. Search results pass paged as false and never load more.
    LaunchedEffect(nearEnd, paged, state.hasMorePages) {
        if (paged && nearEnd && state.hasMorePages) viewModel.onLoadMore()
    }
    val context = LocalContext.current
    // Adaptive columns fit as many cells of at least 140dp as the width allows. A 600dp-wide grid
    // with 12dp gaps holds four, since (600 + 12) / (140 + 12) rounds down to 4.
    LazyVerticalGrid(
        columns = GridCells.Adaptive(140.dp),
        state = gridState,
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
        modifier = Modifier.fillMaxSize(),
    ) {
        // Keys "movie_<id>" (ItemKeyProvider variant 0).
        val keys = ItemKeyProvider(movies, 0)
        // Item keys must be non-null and unique across the grid; a null key throws here.
        items(movies.size, key = { keys.invoke(it)!! }) { index ->
            val movie = movies[index]
            Column(Modifier.clip(RoundedCornerShape(8.dp)).clickable { onOpenMovie(movie) }) {
                // Each poster is loaded through the ViewModel's panelImageLoader and cropped into
                // a 2:3 frame, whatever the source image's shape.
                AsyncImage(
                    model = ImageRequest.Builder(context).data(movie.streamIcon).build(),
                    contentDescription = movie.name,
                    imageLoader = viewModel.panelImageLoader,
                    modifier = Modifier.fillMaxWidth().aspectRatio(2f / 3f).background(Color(0xFF22282E)),
                    contentScale = ContentScale.Crop,
                )
                // A progress bar appears only for movies with an entry in progressMap, looked up
                // by streamId.
                state.progressMap[movie.streamId]?.let { progress ->
                    LinearProgressIndicator(progress = { progress }, modifier = Modifier.fillMaxWidth())
                }
                Text(movie.name, color = Color.White, maxLines = 2, overflow = TextOverflow.Ellipsis, modifier = Modifier.padding(4.dp))
            }
        }
    }
}

@Composable
private fun Message(text: String) {
    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) { Text(text, color = Color.White) }
}

/** The PIN prompt of a locked category (movies and series). */
@Composable
internal fun PinPrompt(error: String?, onSubmit: (String) -> Unit, onCancel: () -> Unit) {
    // The PIN text and its change handler come from rememberPinInput, so the typed PIN lives with
    // this prompt's composition.
    val (pinState, onPinChange) = rememberPinInput()
    val pin = pinState.value
    // Dismissing the dialog with back or a tap outside does the same as Cancel; OK submits the PIN
    // as typed, with no check here.
    Dialog(onDismissRequest = onCancel) {
        Column(
            Modifier.width(320.dp).background(Color(0xFF1C2228), RoundedCornerShape(12.dp)).padding(20.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            Text(stringResource(R.string.movies_locked_category_title), color = Color.White, style = MaterialTheme.typography.titleMedium)
            CompositionLocalProvider(LocalContentColor provides Color.White) { ComposableLambdas.r.Content() }
            OutlinedTextField(
                value = pin,
                onValueChange = onPinChange,
                placeholder = { Text(stringResource(R.string.pin_placeholder)) },
                singleLine = true,
                colors = fieldColors(),
            )
            if (error != null) Text(error, color = MaterialTheme.colorScheme.error)
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                TextButton(onClick = onCancel) { Text(stringResource(R.string.cancel)) }
                Button(onClick = { onSubmit(pin) }) { Text(stringResource(R.string.ok)) }
            }
        }
    }
}

/*
 * Renders one movie from ContentDetailsViewModel's uiState after asking the view model to load
 * [streamId]. Until the state holds a movie, only a spinner or the error shows. After that, a
 * poster sits beside a scrolling column of title, facts, plot, credits and buttons, and details
 * fields win over the catalogue movie's own. Play gets a playback item from the view model, starts
 * ViewModelSuspendLambda case 3 in the view model's scope, and hands the item to onPlay without
 * waiting for that coroutine.
 */
package com.torbevio.cbplayer.feature.details

import coil.ImageLoader
import kotlinx.coroutines.launch
import kotlinx.coroutines.CoroutineScope
import androidx.lifecycle.viewModelScope
import app.player.ViewModelSuspendLambda
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.player.PlaybackItem
import coil.compose.AsyncImage
import coil.request.ImageRequest
import com.cbplayer.fireplay.R

/** A movie's poster, plot, credits, the favourite toggle and Play. */
@Composable
fun ContentDetailsScreen(
    streamId: Int,
    viewModel: ContentDetailsViewModel,
    imageLoader: ImageLoader,
    onBack: () -> Unit,
    onPlay: ((PlaybackItem) -> Unit)?,
) {
    // Keyed on streamId: load runs on entry and again only when the id changes.
    LaunchedEffect(streamId) { viewModel.load(streamId) }
    val state by viewModel.uiState.collectAsState()
    val movie = state.movie
    val details = state.details
    Box(Modifier.fillMaxSize().background(Color(0xFF101418)).padding(24.dp)) {
        // With no movie, a spinner shows while loading; otherwise the error text shows if there is
        // one, or else an empty box.
        if (movie == null) {
            if (state.isLoading) CircularProgressIndicator() else state.errorMessage?.let { Text(it, color = Color.White) }
            // Leaves the Box early so nothing below reads the null movie.
            return@Box
        }
        Row(horizontalArrangement = Arrangement.spacedBy(24.dp)) {
            // The details poster wins over the catalogue icon; the image is cropped into a 220 dp
            // wide 2:3 frame.
            AsyncImage(
                model = ImageRequest.Builder(LocalContext.current).data(details?.posterPath ?: movie.streamIcon).build(),
                contentDescription = movie.name,
                imageLoader = imageLoader,
                modifier = Modifier.width(220.dp).aspectRatio(2f / 3f).background(Color(0xFF22282E)),
                contentScale = ContentScale.Crop,
            )
            // weight(1f) gives the column the row width left after the poster, and the column
            // scrolls on its own.
            Column(Modifier.weight(1f).verticalScroll(rememberScrollState()), verticalArrangement = Arrangement.spacedBy(10.dp)) {
                Text(details?.title ?: movie.name, color = Color.White, style = MaterialTheme.typography.headlineMedium)
                // Missing or empty parts drop out. For example, releaseDate "2019-05-02", runtime
                // 0, genres Drama and Crime, and rating "7.5" give "2019  •  Drama, Crime  •  ★
                // 7.5"; with no details and a blank rating, the line is empty.
                val facts = listOfNotNull(
                    details?.releaseDate?.take(4),
                    details?.runtimeMinutes?.takeIf { it > 0 }?.let { stringResource(R.string.details_runtime, it) },
                    details?.genres?.takeIf { it.isNotEmpty() }?.joinToString(", "),
                    movie.rating.ifBlank { null }?.let { "★ $it" },
                )
                Text(facts.joinToString("  •  "), color = Color.LightGray)
                details?.overview?.let { Text(it, color = Color.White) }
                details?.director?.let { Text(stringResource(R.string.details_director, it), color = Color.LightGray) }
                details?.cast?.let { Text(stringResource(R.string.details_cast, it), color = Color.LightGray) }
                // An error can show beside a loaded movie, wrapped in the details_load_error text.
                state.errorMessage?.let { Text(stringResource(R.string.details_load_error, it), color = MaterialTheme.colorScheme.error) }
                Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                    if (onPlay != null) {
                        // A null playback item makes the click do nothing; otherwise onPlay runs
                        // as soon as launch returns, before that coroutine has finished.
                        Button(onClick = {
                            viewModel.playbackItem()?.let { item ->
                                // ViewModelSuspendLambda case 3: the details keep the item that plays.
                                viewModel.viewModelScope.launch(block = ViewModelSuspendLambda<CoroutineScope>(viewModel, item, null, 3) as suspend CoroutineScope.() -> Unit)
                                onPlay(item)
                            }
                        }) { Text(stringResource(R.string.details_play)) }
                    }
                    // The label follows state.isFavorite, so it flips once the view model's toggle
                    // updates the state.
                    OutlinedButton(onClick = viewModel::toggleFavorite) {
                        Text(stringResource(if (state.isFavorite) R.string.details_remove_favorite else R.string.details_add_favorite), color = Color.White)
                    }
                    TextButton(onClick = onBack) { Text(stringResource(R.string.common_back), color = Color.White) }
                }
            }
        }
    }
}

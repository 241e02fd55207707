package com.torbevio.cbplayer.feature.episodes

import kotlinx.coroutines.CoroutineScope
import app.player.ViewModelSuspendLambda
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.player.PlaybackItem
import app.player.SeriesDetails
import app.player.SeriesStream
import app.player.XtreamContentRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

data class EpisodeSelectionUiState(
    val seriesId: Int? = null,
    val details: SeriesDetails? = null,
    val isLoading: Boolean = false,
    val errorMessage: String? = null,
    /** The episode picked to play. */
    val selectedItem: PlaybackItem? = null,
    /** The episode after the picked one (season then episode order), offered when it ends. */
    val nextEpisode: SeriesStream? = null,
)

/** A series' episodes to pick from, the episode picked, and the one after it. */
@HiltViewModel
class EpisodeSelectionViewModel @Inject constructor(
    private val contentRepository: XtreamContentRepository,
) : ViewModel() {
    private val _uiState = MutableStateFlow(EpisodeSelectionUiState())
    val uiState: StateFlow<EpisodeSelectionUiState> = _uiState.asStateFlow()

    fun load(seriesId: Int) {
        // A series that is already loaded is not fetched again, which keeps the pick. A failed
        // load leaves `details` null, so it retries.
        if (_uiState.value.seriesId == seriesId && _uiState.value.details != null) return
        _uiState.value = _uiState.value.copy(seriesId = seriesId, isLoading = true, errorMessage = null)
        viewModelScope.launch { fetch(seriesId) }
    }

    suspend fun fetch(seriesId: Int) {
        try {
            val details = contentRepository.getSeriesInfo(seriesId)
            _uiState.value = _uiState.value.copy(seriesId = seriesId, details = details, isLoading = false)
            // A pick that is still held once the details are in is passed to
            // ViewModelSuspendLambda case 6.
            _uiState.value.selectedItem?.let {
                viewModelScope.launch(block = ViewModelSuspendLambda<CoroutineScope>(this@EpisodeSelectionViewModel, it, null, 6) as suspend CoroutineScope.() -> Unit)
            }
        } catch (e: Exception) {
            // Cancellation is rethrown, so leaving the screen does not show up as an error.
            if (e is kotlinx.coroutines.CancellationException) throw e
            _uiState.value = _uiState.value.copy(isLoading = false, errorMessage = e.message ?: e.toString())
        }
    }

    /** Picks [item] (an episode) to play and works out the next one. */
    fun selectItem(item: PlaybackItem) {
        // The order of `allEpisodes` decides what comes next. For example, picking the 3rd of 10
        // offers the 4th, picking the 10th offers nothing, and an unknown id offers nothing.
        val episodes = _uiState.value.details?.allEpisodes.orEmpty()
        val index = episodes.indexOfFirst { it.id == item.id }
        _uiState.value = _uiState.value.copy(
            selectedItem = item,
            nextEpisode = if (index >= 0) episodes.getOrNull(index + 1) else null,
        )
    }

    fun selectEpisode(episode: SeriesStream) = selectItem(episode.toPlaybackItem())

    /** Moves on to the next episode; null when the picked one is the last. */
    fun playNext(): PlaybackItem? {
        val next = _uiState.value.nextEpisode ?: return null
        selectEpisode(next)
        return _uiState.value.selectedItem
    }

    fun dismissNext() {
        // Hides the card. Picking an episode again works out the next one afresh.
        _uiState.value = _uiState.value.copy(nextEpisode = null)
    }
}

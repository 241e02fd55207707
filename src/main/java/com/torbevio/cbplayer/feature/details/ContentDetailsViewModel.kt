/*
 * Keeps one StateFlow for a movie details screen. fetchDetails looks the movie up by stream id and
 * publishes it with its favourite mark, then asks the TMDB repository for details and a trailer
 * key. Favourite checks and toggles both take the user key and the cloud flag from the active
 * account. selectItem and playbackItem pass the movie on toward the player, and the companion runs
 * fetchDetails with a caller's continuation.
 */
package com.torbevio.cbplayer.feature.details

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.player.AccountsStore
import app.player.MovieItem
import app.player.PlaybackItem
import app.player.TmdbDetails
import app.player.TmdbRepository
import app.player.XtreamContentRepository
import com.torbevio.cbplayer.core.favorites.FavoriteType
import com.torbevio.cbplayer.core.favorites.FavoritesHelper
import com.torbevio.cbplayer.core.favorites.FavoritesRepository
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

data class ContentDetailsUiState(
    val isLoading: Boolean = false,
    val movie: MovieItem? = null,
    val details: TmdbDetails? = null,
    val isFavorite: Boolean = false,
    /** The cause when the movie or its details could not be loaded. */
    val errorMessage: String? = null,
    /** The item picked for playback. */
    val selectedItem: PlaybackItem? = null,
)

/** A movie's details (from the provider's VOD info), its favourite mark and the pick for playback. */
class ContentDetailsViewModel(
    private val tmdbRepository: TmdbRepository,
    private val contentRepository: XtreamContentRepository,
    private val favoritesRepository: FavoritesRepository,
    private val accountsStore: AccountsStore,
) : ViewModel() {
    /**
     * Only this class writes the state, and screens read the read-only uiState view. Every update
     * below copies the current value, so any field it does not name stays as it was.
     */
    private val _uiState = MutableStateFlow(ContentDetailsUiState())
    val uiState: StateFlow<ContentDetailsUiState> = _uiState.asStateFlow()

    /**
     * Runs fetchDetails in viewModelScope, so clearing the ViewModel cancels it. The id is passed
     * as text and parsed back there.
     */
    fun load(streamId: Int) {
        viewModelScope.launch { fetchDetails(streamId.toString()) }
    }

    /** Loads the movie [key] (its stream id) and its details; the movie stays shown when only the details fail. */
    suspend fun fetchDetails(key: String?) {
        // A null or non-numeric key, for example "12a", gives no stream id. No repository call is
        // made and the not-found error is set.
        val streamId = key?.toIntOrNull()
        _uiState.value = _uiState.value.copy(isLoading = true, errorMessage = null)
        val movie = streamId?.let { contentRepository.getMovie(it) }
        if (movie == null) {
            _uiState.value = _uiState.value.copy(isLoading = false, errorMessage = "filme $key não encontrado")
            return
        }
        // The movie and its favourite mark appear before the details call, while isLoading is
        // still true.
        _uiState.value = _uiState.value.copy(movie = movie, isFavorite = isFavorite(movie.streamId))
        // The details request is built from the movie's own fields. A rating of "7.5" gives 7.5,
        // and one that does not parse gives 0.0.
        val request = TmdbDetails(
            movie.streamId, movie.name, movie.name, null, movie.streamIcon, null,
            releaseDate = null, voteAverage = movie.rating.toDoubleOrNull() ?: 0.0, mediaType = "movie", movie = movie,
        )
        try {
            val details = tmdbRepository.getMovieDetails(request)
            // The trailer lookup takes the details just returned. Its key is copied into them, so
            // one update publishes both and ends loading.
            val trailer = tmdbRepository.getMovieVideos(details).trailerKey
            _uiState.value = _uiState.value.copy(isLoading = false, details = details.copy(trailerKey = trailer))
        } catch (e: Exception) {
            // A failure in either call sets the message but keeps the movie loaded earlier.
            _uiState.value = _uiState.value.copy(isLoading = false, errorMessage = e.message ?: e.toString())
        }
    }

    fun toggleFavorite() {
        val movie = _uiState.value.movie ?: return
        viewModelScope.launch {
            val userKey = userKey()
            val cloud = accountsStore.getActiveAccount() != null
            if (favoritesRepository.isFavorite(movie.streamId, FavoriteType.MOVIE, userKey, cloud)) {
                favoritesRepository.removeFavorite(movie.streamId, FavoriteType.MOVIE, userKey, cloud)
            } else {
                favoritesRepository.addFavorite(movie, userKey, cloud)
            }
            // The mark is read back from the repository after the change instead of being flipped
            // locally.
            _uiState.value = _uiState.value.copy(isFavorite = isFavorite(movie.streamId))
        }
    }

    fun selectItem(item: PlaybackItem) {
        _uiState.value = _uiState.value.copy(selectedItem = item)
    }

    /** The loaded movie as the player takes it. */
    fun playbackItem(): PlaybackItem? = _uiState.value.movie?.let {
        PlaybackItem(it.streamId, it.name, "movie", it.streamUrl, it.streamIcon)
    }

    private suspend fun isFavorite(streamId: Int): Boolean =
        favoritesRepository.isFavorite(streamId, FavoriteType.MOVIE, userKey(), accountsStore.getActiveAccount() != null)

    /**
     * Uses the active account's key when there is one, otherwise the temporary key, so favourites
     * made without an account land under that key.
     */
    private suspend fun userKey(): String =
        accountsStore.getActiveAccount()?.let { AccountsStore.userKeyFor(it) } ?: FavoritesHelper.getTemporaryUserKey()

    companion object {
        /** fetchDetails as Java calls it, with a continuation, as ContentDetailsContinuation resumes it. */
        @JvmStatic
        fun fetchDetails(viewModel: ContentDetailsViewModel, key: String?, continuation: Continuation<Any?>): Any? {
            // A lambda with the view model as receiver, so the call inside resolves to the member
            // suspend fetchDetails.
            val body: suspend ContentDetailsViewModel.() -> Any? = { fetchDetails(key) }
            // Runs the body at once on the caller's thread. If the body suspends, this returns
            // COROUTINE_SUSPENDED and the continuation receives the outcome later; otherwise it
            // returns the result directly.
            return body.startCoroutineUninterceptedOrReturn(viewModel, continuation)
        }
    }
}

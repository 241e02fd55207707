/*
 * Shows only the favourite live channels and resolves the stream for the selected one. Three
 * coroutines started in init feed one FavoritesState: the account's favourite ids, the kids-mode
 * flag and the live channel catalog. Whenever the ids or the catalog change, applyFavoriteFilter
 * rebuilds the list and keeps or replaces the selection, and selectChannel then requests that
 * channel's stream URL. Stream URLs are cached per stream id, and sequence counters make sure only
 * the newest request writes its result. fetchStreamUrl is a separate path that resolves a
 * channel's playable URL and passes it to a callback.
 */
package com.torbevio.cbplayer.feature.livetv

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.player.AccountsStore
import app.player.PlayerSettingsStore
import app.player.AppConfig
import app.player.BrandingRepository
import app.player.FavoritesState
import app.player.LiveChannel
import app.player.LiveFavoritesRepository
import app.player.StreamCacheEntry
import app.player.XtreamContentRepository
import coil.ImageLoader
import dagger.hilt.android.lifecycle.HiltViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import javax.inject.Inject

@HiltViewModel
class LiveFavoritesViewModel @Inject constructor(
    private val contentRepository: XtreamContentRepository,
    private val brandingRepository: BrandingRepository,
    private val liveFavoritesRepository: LiveFavoritesRepository,
    private val accountsStore: AccountsStore,
    private val playerSettingsStore: PlayerSettingsStore,
    private val panelImageLoader: ImageLoader
) : ViewModel() {
    private val favoritesState = MutableStateFlow(
        FavoritesState(null, emptySet(), emptyList(), null, emptyList(), false, false)
    )
    val uiState: StateFlow<FavoritesState> = favoritesState.asStateFlow()

    /**
     * Fallback key used when no account is selected; observeAccounts overwrites it once the
     * account is read.
     */
    private var userKey: String = "temp_user_key"
    /**
     * The whole catalog as last received; the favourites filter reads from here, not from the
     * published state.
     */
    private var favoriteChannels: List<LiveChannel> = emptyList()
    private var favoritesJob: Job? = null

    private var streamJob: Job? = null

    /**
     * channelSelectSeq guards only fetchStreamUrl and streamSeq guards only requestStream; the two
     * counters are independent.
     */
    private var channelSelectSeq: Long = 0
    private var streamUrlJob: Job? = null

    // Per-stream cache, entries are reused while younger than cacheTtlMs
    private val streamCache = mutableMapOf<Int, StreamCacheEntry>()
    private val cacheTtlMs = 120_000L  // 2 minutos

    private var streamSeq = 0L

    fun getPanelImageLoader(): ImageLoader = panelImageLoader

    init {
        observeAccounts()
        observeSettings()
        observeContent()
    }

    private fun hasAllowedDomain(): Boolean =
        try {
            AppConfig.allowedDomain.isNotEmpty()
        } catch (e: Exception) {
            false
        }

    /**
     * Reads the selected account only once, so a later account switch does not re-subscribe the
     * favourites.
     */
    private fun observeAccounts() {
        viewModelScope.launch {
            val account = accountsStore.selectedAccount.firstOrNull()
            userKey = account?.userKey ?: "temp_user_key"

            // Cancels any earlier collector so that only one favourites subscription writes the
            // state.
            favoritesJob?.cancel()
            favoritesJob = launch {
                liveFavoritesRepository.observeFavorites(userKey)
                    .collect { ids ->
                        favoritesState.value = favoritesState.value.copy(favoriteIds = ids)
                        applyFavoriteFilter()
                    }
            }
        }
    }

    /**
     * One-time read; a missing branding style counts as kids mode off.
     */
    private fun observeSettings() {
        viewModelScope.launch {
            val selectedUserId = withContext(Dispatchers.IO) { accountsStore.getSelectedUserId() }
            val style = if (selectedUserId != null) {
                withContext(Dispatchers.IO) { brandingRepository.getKidsBrandingStyleByUserId(selectedUserId) }
            } else {
                // This branch runs on the caller's dispatcher, not on IO.
                brandingRepository.getKidsBrandingStyle()
            }
            val enabled = style?.kidsModeEnabled ?: false
            favoritesState.value = favoritesState.value.copy(kidsEnabled = enabled)
        }
    }

    /**
     * isLoading is cleared only after the first catalog emission, and errorMessage is reset on
     * every emission.
     */
    private fun observeContent() {
        viewModelScope.launch {
            favoritesState.value = favoritesState.value.copy(
                isLoading = true,
                errorMessage = null
            )
            contentRepository.observeLiveContent()
                .collect { content ->
                    favoriteChannels = content.channels
                    applyFavoriteFilter()
                    favoritesState.value = favoritesState.value.copy(isLoading = false, errorMessage = null)
                }
        }
    }

    /**
     * Solicita a URL do stream para um canal.
     * Usa cache por streamId e descarta a resposta se outra requisição começou depois.
     */
    private fun requestStream(streamId: Int) {
        // The counter is bumped before the cache check, so even a cache hit makes any fetch still
        // in flight discard its result.
        val reqSeq = ++streamSeq

        streamJob?.cancel()
        val cached = streamCache[streamId]
        val now = System.currentTimeMillis()
        // The bound is inclusive: an entry stored at t=0 is reused up to t=120000 ms and fetched
        // again at t=120001.
        if (cached != null && (now - cached.timestamp) <= cacheTtlMs) {
            if (favoritesState.value.selectedChannel?.id == streamId) {
                favoritesState.value = favoritesState.value.copy(streamUrl = cached.url, isLoading = false)
            }
            return
        }

        streamJob = viewModelScope.launch {
            val streamUrl = contentRepository.getStreamUrl(streamId)

            // Descarta se outra requisição começou enquanto buscava a URL
            if (reqSeq != streamSeq) {
                return@launch
            }

            // A null URL is neither cached nor published, so the next selection of that channel
            // fetches again.
            if (streamUrl != null) {
                streamCache[streamId] = StreamCacheEntry(streamUrl, System.currentTimeMillis())

                if (favoritesState.value.selectedChannel?.id == streamId) {
                    favoritesState.value = favoritesState.value.copy(streamUrl = streamUrl)
                }
            }
        }
    }

    /**
     * An empty catalog clears the list but leaves selectedChannel unchanged.
     */
    private fun applyFavoriteFilter() {
        val ids = favoritesState.value.favoriteIds
        if (favoriteChannels.isEmpty()) {
            favoritesState.value = favoritesState.value.copy(channels = emptyList())
            return
        }
        // The list keeps the catalog's order, not the order of the favourite ids.
        val filtered = favoriteChannels.filter { ids.contains(it.id) }
        val currentSelected = favoritesState.value.selectedChannel
        // Keep the current selection while it is still a favorite, otherwise take the first one
        val nextSelected = if (currentSelected != null) {
            // For example, if the selected channel 7 is removed from the favourites while 3 and 9
            // remain, the selection moves to the first remaining channel, 3.
            currentSelected.takeIf { filtered.any { it.id == currentSelected.id } } ?: filtered.firstOrNull()
        } else {
            filtered.firstOrNull()
        }
        favoritesState.value = favoritesState.value.copy(channels = filtered, selectedChannel = nextSelected)
        // Every rebuild selects again and calls requestStream, even if the selection is unchanged;
        // the cache keeps repeats within the TTL from fetching.
        nextSelected?.let { selectChannel(it) }
    }

    /**
     * The callback runs in viewModelScope, on the main dispatcher. When a newer call cancels this
     * job, the cancellation exception is caught but fails the sequence check, so no error message
     * is set.
     */
    fun fetchStreamUrl(channel: LiveChannel, onStreamUrlReady: (String) -> Unit) {
        val reqId = ++channelSelectSeq

        streamUrlJob?.cancel()
        streamUrlJob = viewModelScope.launch {
            try {
                val streamUrl = withContext(Dispatchers.IO) { contentRepository.resolvePlayableUrl(channel.streamUrl) }
                // Only deliver while no newer request has started
                if (channelSelectSeq == reqId) {
                    onStreamUrlReady(streamUrl)
                }
            } catch (e: Exception) {
                if (channelSelectSeq == reqId) {
                    favoritesState.value = favoritesState.value.copy(errorMessage = "Falha ao carregar stream: ${e.localizedMessage}")
                }
            }
        }
    }

    fun selectChannel(channel: LiveChannel) {
        favoritesState.value = favoritesState.value.copy(selectedChannel = channel)
        requestStream(channel.id)
    }

    companion object {
        private const val TAG = "LiveFavoritesViewModel"

        /** FavoritesCollector: the live channels the favourites are picked from. */
        @JvmStatic
        fun setItems(viewModel: LiveFavoritesViewModel, items: List<LiveChannel>) {
            viewModel.favoriteChannels = items
        }

        @JvmStatic
        fun refresh(viewModel: LiveFavoritesViewModel) = viewModel.applyFavoriteFilter()
    }
}

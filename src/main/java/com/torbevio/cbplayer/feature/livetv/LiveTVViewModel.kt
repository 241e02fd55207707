/*
 * Drives the live TV screen by keeping one LiveTvUiState that the methods replace with modified
 * copies, exposed read-only to the UI. At construction it starts loaders and flows for branding,
 * favourites and parental settings. The channel list they fill is filtered by category, searched
 * by title, and gated by a PIN for protected categories. Selecting a channel resolves its stream
 * URL through the repository with a two-minute cache, and request counters drop results from
 * superseded requests. While a channel is selected, a timer raises securityBlocked for five
 * seconds every three minutes.
 */
package com.torbevio.cbplayer.feature.livetv

import app.player.ScrollableLambda
import coil.ImageLoader
import kotlinx.coroutines.CoroutineScope
import app.player.ViewModelSuspendLambda
import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.player.MutableUiState
import app.player.AccountsStore
import app.player.PlayerSettingsStore
import app.player.BrandingRepository
import app.player.CachedStream
import app.player.LiveTvUiState
import app.player.LiveItem
import app.player.MovieCategory
import app.player.ShelfStore
import app.player.XtreamContentRepository
import app.player.looksLikeAdultCategory
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

@HiltViewModel
class LiveTVViewModel @Inject constructor(
    @ApplicationContext private val context: Context,
    internal val contentRepository: XtreamContentRepository,
    private val brandingRepository: BrandingRepository,
    private val liveFavoritesRepository: ShelfStore,
    private val accountsStore: AccountsStore,
    private val playerSettingsStore: PlayerSettingsStore,
    val panelImageLoader: ImageLoader
) : ViewModel() {

    /**
     * Mutable holder that every state change goes through; it stays internal so the companion
     * accessors can reach it, while the UI reads only uiState.
     */
    internal val uiStateHolder = MutableUiState(LiveTvUiState())
    val uiState: StateFlow<LiveTvUiState> = uiStateHolder.asStateFlow()

    /**
     * Set to true for a few seconds by applyScreenProtection. The screen reads it through
     * securityBlocked.
     */
    private val securityBlockedState = MutableStateFlow(false)
    val securityBlocked: StateFlow<Boolean> = securityBlockedState

    private var searchJob: Job? = null
    /**
     * Full channel list from the latest liveStreams emission. Filtering and search run in memory
     * over it, and an empty list means it has not loaded yet.
     */
    private var channels: List<LiveItem> = emptyList()
    /**
     * Falls back to this key when there is no active account. It selects whose blocked category
     * ids are read.
     */
    private var userKey = "temp_user_key"
    /**
     * Keyed by stream id. Entries are reused by playStream while they are at most streamCacheTtl
     * old. The TTL is 2 × 60 × 1000 = 120000 ms, so a URL cached at t is reused at t+119 s and
     * fetched again at t+121 s.
     */
    internal val streamCache = mutableMapOf<Int, CachedStream>()
    private val streamCacheTtl = 2 * 60 * 1000L

    /**
     * Maps a category id to the epoch millis until which it stays unlocked after a correct PIN.
     */
    private val unlockExpiry = mutableMapOf<String, Long>()
    private var parentalPin: String = "1111"
    private var securityJob: Job? = null
    private var streamUrlJob: Job? = null
    /**
     * streamRequestId and playRequestId are separate counters, so requestStreamUrl and playStream
     * never invalidate each other's results.
     */
    private var streamRequestId = 0L
    private var playJob: Job? = null // Job para o stream atual
    internal var playRequestId = 0L

    init {
        // Runs ViewModelSuspendLambda with this view model and selector 10 inside viewModelScope,
        // so the work ends when the view model is cleared.
        viewModelScope.launch {
            (ViewModelSuspendLambda<CoroutineScope>(this@LiveTVViewModel, null, 10) as suspend CoroutineScope.() -> Unit).invoke(this)
        }

        loadBranding()
        observeFavorites()
        observeParentalControls()

        // Every 180000 ms, if a channel is selected, triggers the five-second block. With no
        // channel selected, that tick does nothing.
        viewModelScope.launch {
            while (true) {
                delay(3 * 60 * 1000L)
                if (uiStateHolder.value.selectedChannel != null) {
                    applyScreenProtection()
                }
            }
        }
    }

    private fun applyScreenProtection() {
        // Cancelling the previous job first keeps an earlier job from clearing the flag in the
        // middle of a newer block.
        securityJob?.cancel(null)
        securityJob = viewModelScope.launch {
            securityBlockedState.value = true
            delay(5000)
            securityBlockedState.value = false
        }
    }

    private fun loadBranding() {
        viewModelScope.launch {
            brandingRepository.branding.collect { branding ->
                uiStateHolder.value = uiStateHolder.value.copy(branding = branding)
            }
        }
    }

    /**
     * The selection is stored before playStream runs, because playStream applies a URL only while
     * it still matches selectedChannel.
     */
    fun selectChannel(channel: LiveItem) {
        uiStateHolder.value = uiStateHolder.value.copy(selectedChannel = channel)
        playStream(channel.id)
    }

    fun toggleFavorite(channel: LiveItem) {
        viewModelScope.launch {
            liveFavoritesRepository.toggleFavorite(channel.id, channel.streamUrl)
        }
    }

    fun onSearchQueryChanged(query: String) {
        searchJob?.cancel(null)
        uiStateHolder.value = uiStateHolder.value.copy(searchQuery = query)
        // Queries shorter than three characters clear the results instead of searching. For
        // example, "ne" empties the list and "new" filters by title.
        if (query.length >= 3) {
            startSearch(query)
        } else {
            uiStateHolder.value = uiStateHolder.value.copy(searchResults = emptyList(), isSearchLoading = false)
        }
    }

    private fun startSearch(query: String) {
        searchJob = viewModelScope.launch {
            // Matching is a case-insensitive substring match on title over the loaded channels.
            // Before channels load, it yields an empty list.
            val matches = channels.filter { it.title.contains(query, ignoreCase = true) }
            uiStateHolder.value = uiStateHolder.value.copy(searchResults = matches)
        }
    }

    fun openSearch() {
        uiStateHolder.value = uiStateHolder.value.copy(isSearching = true, searchQuery = "", searchResults = emptyList())
    }

    fun cancelSearch() {
        searchJob?.cancel(null)
        uiStateHolder.value = uiStateHolder.value.copy(isSearching = false, searchQuery = "", searchResults = emptyList())
    }

    fun selectCategory(categoryId: String) {
        val currentState = uiStateHolder.value
        // The favourites pseudo-category is never protected. Other categories need a PIN only when
        // parental control is on and the id is in protectedCategories.
        val isProtectedFlow = currentState.parentalEnabled && categoryId != FAVORITES_CATEGORY && currentState.protectedCategories.contains(categoryId)

        if (!isProtectedFlow || isCategoryUnlocked(categoryId)) {
            applyCategory(categoryId)
        } else {
            // The category is not applied yet. It waits in pendingCategory until unlockCategory
            // gets the right PIN or resetPinPrompt drops it.
            uiStateHolder.value = uiStateHolder.value.copy(isPinPrompting = true, pendingCategory = categoryId, pinError = null)
        }
    }

    private fun applyCategory(categoryId: String) {
        uiStateHolder.value = uiStateHolder.value.copy(selectedCategoryId = categoryId, selectedChannel = null)
        filterChannels(categoryId)
    }

    fun unlockCategory(pin: String) {
        // With no pending category the PIN is ignored.
        val target = uiStateHolder.value.pendingCategory ?: return
        if (pin == parentalPin) {
            // Unlocks only this category, for 15 × 60 × 1000 = 900000 ms. isCategoryUnlocked
            // compares the expiry against the current time, so after 15 minutes selectCategory
            // prompts again.
            unlockExpiry[target] = System.currentTimeMillis() + (15 * 60 * 1000L)
            uiStateHolder.value = uiStateHolder.value.copy(isPinPrompting = false, pendingCategory = null, pinError = null)
            applyCategory(target)
        } else {
            // A wrong PIN leaves the prompt and pendingCategory in place so the user can retry.
            uiStateHolder.value = uiStateHolder.value.copy(pinError = "PIN incorreto")
        }
    }

    private fun isCategoryUnlocked(categoryId: String): Boolean = (unlockExpiry[categoryId] ?: 0L) > System.currentTimeMillis()

    private fun observeParentalControls() {
        viewModelScope.launch {
            // collectLatest restarts the inner settings collection whenever the active account
            // changes, so userKey and the blocked ids follow the current account.
            accountsStore.activeAccount.collectLatest { account ->
                userKey = account?.userKey ?: "temp_user_key"
                combine(playerSettingsStore.parentalControlsEnabled, playerSettingsStore.parentalPin, contentRepository.liveCategories()) { enabled, pin, _ -> enabled to pin }
                    .collectLatest { (enabled, pin) ->
                        parentalPin = pin ?: "1111"
                        // The blocked ids are read once per emission. They are reread only when
                        // the enabled flag, the PIN or the catalogue emits.
                        val ids = playerSettingsStore.getBlockedCategoryIds(userKey).first()

                        // Categories are read from the catalogue, whose updates also rerun this, so
                        // categories that arrive after the settings are protected too.
                        val categories = contentRepository.liveCategories().first()

                        val protectedIds = computeBlockedCategoryIds(categories, enabled, true, ids)

                        uiStateHolder.value = uiStateHolder.value.copy(parentalEnabled = enabled, protectedCategories = protectedIds)
                    }
            }
        }
    }

    private fun observeFavorites() {
        viewModelScope.launch {
            // isFavoritesLoading stays true until watchFavorites first emits.
            uiStateHolder.value = uiStateHolder.value.copy(isFavoritesLoading = true)
            liveFavoritesRepository.watchFavorites()
                .collectLatest { streamIds ->
                    val favoriteSet = streamIds.toSet()
                    uiStateHolder.value = uiStateHolder.value.copy(favoriteIds = favoriteSet, isFavoritesLoading = false)
                    val selected = uiStateHolder.value.selectedCategoryId
                    // Other categories do not depend on favourites, so only the favourites view is
                    // refiltered.
                    if (selected == FAVORITES_CATEGORY) filterChannels(FAVORITES_CATEGORY)
                }
        }
    }

    private fun filterChannels(categoryId: String) {
        // Until channels arrive, the view only shows loading and filteredChannels is left as it
        // was. collectChannels refilters the selected category once streams are emitted.
        if (channels.isEmpty()) {
            uiStateHolder.value = uiStateHolder.value.copy(isChannelsLoading = true)
            return
        }
        val filtered = if (categoryId == FAVORITES_CATEGORY) {
            val favoriteIds = uiStateHolder.value.favoriteIds
            channels.filter { it.id in favoriteIds }
        } else {
            channels.filter { it.categoryId == categoryId }
        }
        // A refilter keeps selectedChannel; applyCategory clears it when the category changes.
        uiStateHolder.value = uiStateHolder.value.copy(filteredChannels = filtered, isChannelsLoading = false)
    }

    private fun playStream(streamId: Int) {
        // The counter lets a late result be detected as stale. If A is tapped (id 1) and then B
        // (id 2), A's result sees 1 != 2 and is discarded. Cancelling the job alone would not
        // cover a result already being delivered.
        val requestId = ++playRequestId // Troca o ID para invalidar o antigo
        playJob?.cancel(null) // Mata o carregamento anterior

        val cached = streamCache[streamId]
        if (cached != null && System.currentTimeMillis() - cached.cachedAt <= streamCacheTtl) {
            val selected = uiStateHolder.value.selectedChannel
            // The URL is applied only if the channel is still selected. A category change in
            // between clears selectedChannel, and then the URL is skipped.
            if (selected?.id == streamId) {
                uiStateHolder.value = uiStateHolder.value.copy(playbackUrl = cached.streamUrl, isPlaybackLoading = false)
            }
            // A cache hit starts no job, and the previous playJob has already been cancelled
            // above.
            return
        }

        playJob = viewModelScope.launch {
            // On failure the previous channel's playbackUrl is cleared and playbackError holds why.
            contentRepository.getLiveStreamUrl(streamId).onFailure { e ->
                if (requestId == playRequestId) {
                    uiStateHolder.value = uiStateHolder.value.copy(playbackUrl = null, isPlaybackLoading = false, playbackError = e.message)
                }
            }.onSuccess { url ->
                // Só aplica o resultado se o ID atual for o último clicado
                if (requestId == playRequestId) {
                    // Only the latest request writes the cache, so a superseded fetch does not
                    // overwrite it.
                    streamCache[streamId] = CachedStream(url, System.currentTimeMillis())
                    val selected = uiStateHolder.value.selectedChannel
                    if (selected?.id == streamId) {
                        uiStateHolder.value = uiStateHolder.value.copy(playbackUrl = url, isPlaybackLoading = false)
                    }
                }
            }
        }
    }

    fun requestStreamUrl(channel: LiveItem, onStreamUrlReady: (String) -> Unit) {
        val requestId = ++streamRequestId
        streamUrlJob?.cancel(null)
        streamUrlJob = viewModelScope.launch {
            // On failure the callback is never invoked and no state changes.
            val url = contentRepository.getLiveStreamUrl(channel.id).getOrElse {
                return@launch
            }
            // The callback fires only for the newest request, and only while this channel is still
            // selected. The URL is also cached, so a later playStream within two minutes reuses
            // it.
            if (requestId != streamRequestId || uiStateHolder.value.selectedChannel?.id != channel.id) return@launch
            streamCache[channel.id] = CachedStream(url, System.currentTimeMillis())
            onStreamUrlReady(url)
        }
    }

    fun clearPlaybackState() {
        uiStateHolder.value = uiStateHolder.value.copy(playbackError = null, playbackNotice = null)
    }

    private fun loadChannels() {
        viewModelScope.launch {
            collectChannels()
        }
    }

    private suspend fun collectChannels() {
        contentRepository.liveStreams().collect { streams ->
            channels = streams
            // Each emission replaces the list and refilters the current category. With no category
            // chosen, it only ends the loading state.
            val selectedCategoryId = uiStateHolder.value.selectedCategoryId
            if (selectedCategoryId != null) filterChannels(selectedCategoryId)
            else uiStateHolder.value = uiStateHolder.value.copy(isChannelsLoading = false)
        }
    }

    private suspend fun collectCategories() {
        contentRepository.liveCategories().collect { categories ->
            uiStateHolder.value = uiStateHolder.value.copy(categories = categories, isCategoriesLoading = false)
        }
    }

    fun resetPinPrompt() {
        uiStateHolder.value = uiStateHolder.value.copy(isPinPrompting = false, pendingCategory = null, pinError = null)
    }

    fun clearError() {
        uiStateHolder.value = uiStateHolder.value.copy(error = null)
    }

    fun resetChannels() {
        // Emptying the list makes filterChannels show loading until the new collection emits.
        channels = emptyList()
        loadChannels()
    }

    private fun checkAdultCategory(name: String): Boolean = looksLikeAdultCategory(name)

    private fun computeBlockedCategoryIds(
        categories: List<MovieCategory>,
        parentalControlsEnabled: Boolean,
        autoBlockAdultCategories: Boolean,
        blockedIds: Set<String>
    ): Set<String> {
        // With parental control off, nothing is protected, whatever the blocked ids are.
        if (!parentalControlsEnabled) return emptySet()
        // Duplicate categories are removed before filtering. Each remaining category is kept
        // according to ScrollableLambda, given blockedIds and the auto-block flag, and only the
        // ids end up in the set.
        return categories.asSequence()
            .distinct()
            .filter { category ->
                ScrollableLambda(1, blockedIds, autoBlockAdultCategories, this).invoke(category) as Boolean
            }
            .map { it.id }
            .toSet()
    }

    companion object {
        /** LiveTvLambda's loaders (ViewModelSuspendLambda case 10): the categories (kind 2) or the channels (kind 3). */
        @JvmStatic
        suspend fun runLoader(viewModel: LiveTVViewModel, kind: Int) =
            if (kind == 2) viewModel.collectCategories() else viewModel.collectChannels()

        private const val TAG = "LiveTVViewModel"
        /**
         * Sentinel category id for the favourites view. It is filtered by favoriteIds rather than
         * by categoryId, and PIN protection never applies to it.
         */
        private const val FAVORITES_CATEGORY = "FAVORITOS"

        /**
         * Hands outside callers the mutable holder, so they can change the state directly.
         */
        @JvmStatic
        fun getUiStateHolder(viewModel: LiveTVViewModel): MutableUiState<LiveTvUiState> = viewModel.uiStateHolder

        /**
         * Static bridge to looksLikeAdultCategory for callers that hold only a view model.
         */
        @JvmStatic
        fun checkAdultCategory(viewModel: LiveTVViewModel, name: String): Boolean = viewModel.checkAdultCategory(name)
    }
}

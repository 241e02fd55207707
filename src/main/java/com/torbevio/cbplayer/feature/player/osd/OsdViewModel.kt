/*
 * Drives the live-TV on-screen overlay. It keeps one OsdUiState that the overlay reads, built from
 * the repository's live categories and channels, the active user's favourites and the parental
 * settings, and rebuilt whenever any of these emits. Remote keys move a highlight through a
 * channel list (mode 1) or a category list (mode 2), step channels with a debounce, and open the
 * PIN dialog for blocked categories. Channels to play leave through channelEvents() for the
 * player. While the overlay shows a channel, its short EPG is fetched after a pause, kept in a
 * two-minute cache and prefetched for the neighbouring channels, and each job field keeps only the
 * latest request of its kind.
 */
package com.torbevio.cbplayer.feature.player.osd

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.player.AccountsStore
import app.player.PlayerSettingsStore
import app.player.AppConfig
import app.player.CategoryState
import app.player.EpgCacheEntry
import app.player.EpgEntry
import app.player.LiveItem
import app.player.MovieCategory
import app.player.OsdUiState
import app.player.ShelfStore
import app.player.XtreamContentRepository
import app.player.ConfigApplyTask
import app.player.MutableUiState
import app.player.UiStateFlow
import app.player.observeFavoriteIds
import app.player.osdTimeoutMs
import app.player.parentalSettings
import app.player.parentalControlsEnabled
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import java.util.LinkedHashMap
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

@HiltViewModel
class OsdViewModel @Inject constructor(
    private val xtreamContentRepository: XtreamContentRepository,
    private val liveFavoritesRepository: ShelfStore,
    private val accountsStore: AccountsStore,
    private val playerSettingsStore: PlayerSettingsStore,
) : ViewModel() {

    /**
     * Runs before any field declared below is initialised; it only reads AppConfig.allowedDomain
     * and touches no state of this class.
     */
    init {
        hasAllowedDomain()
    }

    /**
     * Every change is a read-copy-write of the whole value, so the fields a writer does not name
     * keep their current values.
     */
    private val uiStateFlow = MutableUiState(OsdUiState())

    /**
     * Same object as uiStateFlow, typed as UiStateFlow for readers.
     */
    val uiState: UiStateFlow<OsdUiState> = uiStateFlow

    // The state as ConfigApplyTask (the guide) writes it.
    val _uiState: MutableUiState<OsdUiState> get() = uiStateFlow

    // The channels the OSD asks the live player to play (ConfigApplyTask.observeOsdChannel).
    private val channelEventFlow = MutableSharedFlow<LiveItem>(extraBufferCapacity = 8)

    /**
     * Fed by onChannelSelected and by the debounced step in shiftChannel; tryEmit never suspends,
     * so an emission is dropped rather than waiting when the 8 buffer slots are full, and it is
     * not kept when nothing collects.
     */
    fun channelEvents(): Flow<LiveItem> = channelEventFlow.asSharedFlow()

    /**
     * Only resetPinState writes it in this class; the PIN dialog itself is driven by
     * showPinDialog, pendingCategoryId and pinError in uiStateFlow.
     */
    private val pinStateFlow = MutableStateFlow<String?>(null)

    val pinUiState: StateFlow<String?> = pinStateFlow.asStateFlow()

    /**
     * Pause before an EPG fetch starts and before accumulated channel steps are applied, so a
     * burst of key presses turns into one request.
     */
    private val debounceMs = 350L

    /**
     * Each job field holds the latest coroutine of one kind, and starting a new one cancels the
     * old one first; scheduleAutoHide does not cancel uiJob itself, so its callers do.
     */
    private var uiJob: Job? = null
    private var streamJob: Job? = null
    private var loadJob: Job? = null
    private var prefetchJob: Job? = null
    private var channelJob: Job? = null
    /**
     * The current user's favourites subscription, replaced on each user-key change.
     */
    private var pendingJob: Job? = null

    /**
     * Used until activeUserKey first emits, and whenever it emits null.
     */
    private var userKey: String = "temp_user_key"

    /**
     * Stream ids of the current user's favourites; they fill the favourites category and decide
     * whether a restored channel goes back into it.
     */
    private var favoriteIds: Set<Int> = emptySet()

    /**
     * Latest emissions of the three sources are kept here so launchChannelRefresh can rebuild from
     * whichever one changed.
     */
    private var channels: List<LiveItem> = emptyList()

    private var categories: List<MovieCategory> = emptyList()

    /**
     * Replaced on each parental-settings emission and compared by exact string equality in
     * submitPin.
     */
    private var parentalPin: String = ""

    /**
     * Category id to the epoch-millisecond time its PIN unlock expires; submitPin only adds or
     * overwrites entries, and a lapsed entry simply reads as locked.
     */
    private val categoryUnlockUntil: LinkedHashMap<String, Long> = LinkedHashMap()

    /**
     * EPG per stream id, each stamped with its fetch time; failed fetches are cached too, as an
     * empty entry, so they are not retried until the entry goes stale.
     */
    private val streamCache: LinkedHashMap<Int, EpgCacheEntry> = LinkedHashMap()

    /**
     * 120 000 ms: an entry fetched at time t is served up to and including t + 120 000, then
     * fetched again.
     */
    private val cacheTtlMs: Long = 2 * 60 * 1000L

    private val idleDelayMs = 300L

    private val longIdleDelayMs = 600L

    /**
     * Stream ids with a fetch in flight; loadStreamInfo marks and clears them so the same stream
     * is not fetched twice at once.
     */
    private val loadingStreamIds: MutableSet<Int> = mutableSetOf()

    init {
        viewModelScope.launch {
            accountsStore.activeUserKey.collect { key ->
                userKey = key ?: "temp_user_key"
                // Each new key cancels the previous user's favourites subscription, so only the
                // current user's ids reach favoriteIds.
                pendingJob?.cancel()
                pendingJob = launch {
                    liveFavoritesRepository.observeFavoriteIds(userKey).collect { ids ->
                        favoriteIds = ids
                        // Every favourites change rebuilds the catalog, because the favourites
                        // category is derived from favoriteIds.
                        launchChannelRefresh()
                    }
                }
            }
        }
        // Both collectors end in launchChannelRefresh, so the catalog is rebuilt whichever source
        // emits.
        observeCategories()
        observeChannels()
    }

    private fun observeCategories() {
        viewModelScope.launch {
            // combine waits until both flows have emitted once, then emits on each change of
            // either, paired with the other's latest value.
            combine(
                xtreamContentRepository.liveCategories,
                playerSettingsStore.parentalSettings(accountsStore),
            ) { loaded, settings -> loaded to settings }
                .collect { (loaded, settings) ->
                    categories = loaded
                    parentalPin = settings.pin
                    // Blocked ids are recomputed from the whole category list each time, so a new
                    // category or a settings change takes effect at once.
                    uiStateFlow.value = uiStateFlow.value.copy(
                        parentalControlsEnabled = settings.parentalControlsEnabled,
                        blockedCategoryIds = computeBlockedIds(
                            loaded,
                            settings.parentalControlsEnabled,
                            settings.autoBlockAdultCategories,
                            settings.blockedCategoryIds,
                        ),
                    )
                    launchChannelRefresh()
                }
        }
    }

    private fun observeChannels() {
        viewModelScope.launch {
            xtreamContentRepository.liveChannels.collect { loaded ->
                channels = loaded
                launchChannelRefresh()
            }
        }
    }

    private fun launchChannelRefresh() {
        viewModelScope.launch {
            // Builds from the last values the collectors stored; channelsLoaded becomes true even
            // when both lists are still empty, which lets applySelectedChannel and shiftChannel
            // compute indices.
            val built = buildUiState(categories, channels, favoriteIds)
            uiStateFlow.value = uiStateFlow.value.copy(
                categories = built.categories,
                channelsByCategory = built.channelsByCategory,
                channelsLoaded = true,
            )
        }
    }

    private fun computeBlockedIds(
        categories: List<MovieCategory>,
        parentalControlsEnabled: Boolean,
        autoBlockAdultCategories: Boolean,
        blockedIds: Set<String>,
    ): Set<String> {
        // With controls off nothing is blocked, whatever blockedIds holds. Example: controls on,
        // auto-block on, categories 'News' and 'Adult Movies' and empty blockedIds give only the
        // id of 'Adult Movies'; the favourites id is never blocked.
        if (!parentalControlsEnabled) return emptySet()
        return categories.asSequence()
            .filter { it.categoryId != FAVORITES_ID }
            .filter { it.categoryId in blockedIds || (autoBlockAdultCategories && isAdultName(it.categoryName)) }
            .map { it.categoryId }
            .toSet()
    }

    private fun buildUiState(
        categories: List<MovieCategory>,
        allChannels: List<LiveItem>,
        favoriteIds: Set<Int>,
    ): OsdCatalog {
        // Favourites always sit at index 0, and a server category with the same id is dropped so
        // it does not appear twice.
        val categoryList = buildList {
            add(MovieCategory(FAVORITES_ID, "Favoritos", 0))
            addAll(categories.filter { it.categoryId != FAVORITES_ID })
        }
        // Channels group by their own categoryId, then the favourites entry is set to the channels
        // in favoriteIds, in server order. Example: channels 10 (category A) and 11 (category B)
        // with favourites {11} give A:[10], B:[11], favourites:[11].
        val channelsByCat = allChannels.groupBy { it.categoryId }.toMutableMap()
        val favoriteChannels = allChannels.filter { it.streamId in favoriteIds }
        channelsByCat[FAVORITES_ID] = favoriteChannels
        return OsdCatalog(categoryList, channelsByCat)
    }

    /**
     * Returns false instead of throwing when reading AppConfig.allowedDomain throws.
     */
    private fun hasAllowedDomain(): Boolean {
        return try {
            AppConfig.allowedDomain.isNotEmpty()
        } catch (_: Exception) {
            false
        }
    }

    /**
     * Overwrites uiJob without cancelling it; rescheduleAutoHide and resumeAndScheduleHide cancel
     * the previous timer before calling this.
     */
    private fun scheduleAutoHide() {
        uiJob = viewModelScope.launch {
            delay(playerSettingsStore.osdTimeoutMs)
            uiStateFlow.value = uiStateFlow.value.copy(isVisible = false)
        }
    }

    /**
     * Restarts the timeout from now on each key press; with auto-hide off or the overlay hidden it
     * only stops the timer.
     */
    fun rescheduleAutoHide() {
        uiJob?.cancel()
        if (uiStateFlow.value.isVisible && uiStateFlow.value.autoHideEnabled) {
            scheduleAutoHide()
        }
    }

    /**
     * A forced category wins. Without one, the channel stays in favourites only when favourites
     * are selected now and it is a favourite. Example: favourites selected and channel 11 a
     * favourite gives FAVORITES_ID; a channel 12 that is not a favourite gives 12's own
     * categoryId.
     */
    private fun applySelectedChannel(channel: LiveItem, forcedCategoryId: String?) {
        val state = uiStateFlow.value
        val channelFav = channel.streamId in favoriteIds
        val isFavoritesContext =
            forcedCategoryId == null &&
                state.selectedCategoryId == FAVORITES_ID &&
                channelFav
        val resolvedCategoryId =
            forcedCategoryId
                ?: if (isFavoritesContext) {
                    FAVORITES_ID
                } else {
                    channel.categoryId
                }

        // Before the catalog exists no index can be found, so only the channel and category are
        // stored, the old indices stay and no EPG is loaded.
        if (!state.channelsLoaded) {
            uiStateFlow.value = state.copy(
                currentChannel = channel,
                selectedCategoryId = resolvedCategoryId,
            )
            return
        }
        val channelsInCategory =
            state.channelsByCategory[resolvedCategoryId] ?: emptyList()
        // A channel missing from the resolved list, or a category missing from the category list,
        // falls back to index 0.
        val newChannelIndex = channelsInCategory.indexOfFirst { it.streamId == channel.streamId }
            .takeIf { it >= 0 } ?: 0
        val newCategoryIndex = state.categories
            .indexOfFirst { it.categoryId == resolvedCategoryId }
            .takeIf { it >= 0 } ?: 0
        uiStateFlow.value = state.copy(
            currentChannel = channel,
            selectedCategoryId = resolvedCategoryId,
            channelIndex = newChannelIndex,
            categoryIndex = newCategoryIndex,
        )

        // Uses the visibility read before this write; reloadCurrentStream also requires mode 1.
        if (state.isVisible) {
            reloadCurrentStream()
        }
    }

    private fun reloadCurrentStream() {
        streamJob?.cancel()
        val currentState = uiStateFlow.value
        // Only a visible overlay in channel mode shows EPG; since getCurrentChannel reads the
        // stored index, callers must write the new index before calling this.
        if (!currentState.isVisible || currentState.mode != 1) return

        val currentChannel = getCurrentChannel() ?: return
        val streamId = currentChannel.streamId

        val cached = streamCache[streamId]
        val isStillFresh = cached != null && (System.currentTimeMillis() - cached.fetchedAt) <= cacheTtlMs
        // A fresh hit is shown at once and still triggers the neighbour prefetch; a miss shows the
        // loading flag until a fetch answers.
        if (isStillFresh) {
            uiStateFlow.value = currentState.copy(
                currentProgram = cached.current,
                upcomingPrograms = cached.upcoming,
                isEpgLoading = false,
            )
            prefetchStream(streamId)
            return
        }

        uiStateFlow.value = currentState.copy(
            isEpgLoading = true,
        )

        // Fetches after the 350 ms debounce; a further call during the delay cancels this job
        // through the cancel above.
        streamJob = viewModelScope.launch {
            delay(debounceMs)
            loadStreamInfo(streamId, true)
        }
    }

    private fun prefetchStream(currentStreamId: Int) {
        prefetchJob?.cancel()
        prefetchJob = viewModelScope.launch {
            // Prefetching waits 600 ms and then loads the next channel, and after it the previous
            // one, with a 300 ms pause after each. It runs on the main thread, as the UI loads do,
            // since both use the same cache and loading set.
            delay(longIdleDelayMs)
            val state = uiStateFlow.value
            // The list and selection are read when the delay ends, not when prefetch was
            // scheduled; if the stream is no longer in that list nothing is prefetched. Example:
            // the current channel at index 3 loads index 4, then index 2.
            val channelsInCategory = state.channelsByCategory[state.selectedCategoryId].orEmpty()
            val index = channelsInCategory.indexOfFirst { it.streamId == currentStreamId }
            if (index < 0) return@launch
            listOfNotNull(
                channelsInCategory.getOrNull(index + 1),
                channelsInCategory.getOrNull(index - 1),
            ).forEach { neighbour ->
                ensureStreamLoaded(neighbour.streamId, false)
                delay(idleDelayMs)
            }
        }
    }

    /**
     * A fresh entry needs no fetch and reaches the UI only when asked and still on screen. A UI
     * request runs its fetch in loadJob, replacing any earlier one, and returns at once; otherwise
     * the fetch runs in the caller, so the prefetch loop waits for it before its pause.
     */
    private suspend fun ensureStreamLoaded(streamId: Int, applyToUi: Boolean) {
        val cached = streamCache[streamId]
        val isStillFresh = cached != null && (System.currentTimeMillis() - cached.fetchedAt) <= cacheTtlMs
        if (isStillFresh) {
            if (
                applyToUi &&
                getCurrentChannel()?.streamId == streamId &&
                uiStateFlow.value.isVisible &&
                uiStateFlow.value.mode == 1
            ) {
                uiStateFlow.value = uiStateFlow.value.copy(
                    currentProgram = cached.current,
                    upcomingPrograms = cached.upcoming,
                    isEpgLoading = false,
                )
            }
            return
        }

        if (applyToUi) {
            loadJob?.cancel()
            loadJob = viewModelScope.launch {
                loadStreamInfo(streamId, true)
            }
            return
        }

        loadStreamInfo(streamId, false)
    }

    private suspend fun loadStreamInfo(streamId: Int, applyToUi: Boolean) {
        // The check and the add have no suspension between them, so a second call for the same
        // stream returns before fetching; the finally clears the mark on success, error or
        // cancellation.
        if (streamId in loadingStreamIds) return
        loadingStreamIds.add(streamId)
        try {
            // Asks for up to 10 entries and takes the first Success or Error the flow emits,
            // skipping any other state.
            val streamInfo = xtreamContentRepository.getShortEpg(streamId, 10)
            val async = streamInfo.first { it is CategoryState.Success || it is CategoryState.Error }
            if (async is CategoryState.Success) {
                // Entries of all map values are merged and sorted by start. Example: starts 100,
                // 200, 300, 400, 500 with 300 flagged give 300 as the primary and 100, 200, 400 as
                // upcoming, the first three others in start order, which may start before the
                // primary.
                val (primary, secondary) = async.data.values.flatten()
                    .sortedWith(compareBy<EpgEntry> { it.start })
                    .let { all ->
                        // Prefer the entry flagged as now playing, otherwise the earliest one.
                        val primary = all.find { it.nowPlaying == 1 } ?: all.firstOrNull()
                        primary to if (primary != null) {
                            all.filter { it.id != primary.id }.take(3)
                        } else {
                            emptyList()
                        }
                    }

                streamCache[streamId] = EpgCacheEntry(
                    primary,
                    secondary,
                    System.currentTimeMillis(),
                )

                // The result reaches the UI only if the overlay still shows this stream in channel
                // mode, whether a UI load or a prefetch fetched it (a UI load that finds the
                // prefetch running returns at once). A late reply for a channel the user has left
                // still fills the cache but does not overwrite what is shown.
                if (
                    getCurrentChannel()?.streamId == streamId &&
                    uiStateFlow.value.isVisible &&
                    uiStateFlow.value.mode == 1
                ) {
                    uiStateFlow.value = uiStateFlow.value.copy(
                        currentProgram = primary,
                        upcomingPrograms = secondary,
                        isEpgLoading = false,
                    )
                }
            } else if (async is CategoryState.Error) {
                // An error is cached as an empty entry with the current time, so the stream is not
                // asked again until the entry is stale.
                streamCache[streamId] = EpgCacheEntry(
                    null,
                    emptyList(),
                    System.currentTimeMillis(),
                )
                if (
                    getCurrentChannel()?.streamId == streamId &&
                    uiStateFlow.value.isVisible &&
                    uiStateFlow.value.mode == 1
                ) {
                    uiStateFlow.value = uiStateFlow.value.copy(
                        currentProgram = null,
                        upcomingPrograms = emptyList(),
                        isEpgLoading = false,
                    )
                }
            }
        } finally {
            loadingStreamIds.remove(streamId)
        }
    }

    private fun selectCategory(categoryId: String) {
        // Switches to channel mode at the top of the chosen category; an id not in the list still
        // becomes selectedCategoryId, with categoryIndex 0.
        val categoryIndex = uiStateFlow.value.categories
            .indexOfFirst { it.categoryId == categoryId }
            .let { if (it < 0) 0 else it }
        uiStateFlow.value = uiStateFlow.value.copy(
            mode = 1,
            selectedCategoryId = categoryId,
            channelIndex = 0,
            categoryIndex = categoryIndex,
        )
        rescheduleAutoHide()
        reloadCurrentStream()
    }

    private fun isAdultName(name: String?): Boolean {
        // Matches substrings of the trimmed lowercase name. Example: ' Adult Channels ' becomes
        // 'adult channels' and matches; null or blank names never match.
        val normalized = name?.trim()?.lowercase().orEmpty()
        if (normalized.isEmpty()) return false
        return normalized.contains("adult") ||
            normalized.contains("xxx") ||
            normalized.contains("18+") ||
            normalized.contains("18 ") ||
            normalized.contains("porno") ||
            normalized.contains("porn")
    }

    private fun isCategoryUnlocked(categoryId: String): Boolean {
        // A category never unlocked reads as expiry 0 and so stays locked.
        val expiresAt = categoryUnlockUntil[categoryId] ?: 0L
        return expiresAt > System.currentTimeMillis()
    }

    fun onCategorySelected(category: MovieCategory) {
        // The dialog opens only for a blocked, non-favourites category whose unlock has lapsed;
        // the category waits in pendingCategoryId until submitPin succeeds or dismissPinDialog
        // clears it.
        if (
            uiStateFlow.value.parentalControlsEnabled &&
            category.categoryId != FAVORITES_ID &&
            category.categoryId in uiStateFlow.value.blockedCategoryIds &&
            !isCategoryUnlocked(category.categoryId)
        ) {
            uiStateFlow.value = uiStateFlow.value.copy(
                showPinDialog = true,
                pendingCategoryId = category.categoryId,
                pinError = null,
            )
            return
        }
        selectCategory(category.categoryId)
    }

    fun onChannelSelected(
        channel: LiveItem,
    ) {
        // Hides the overlay and stops every timer and load before handing the channel to the
        // player.
        cancelAllJobs()
        channelEventFlow.tryEmit(channel)
    }

    fun hideOsd() {
        cancelAllJobs()
    }

    /** The remote's guide key: the current channel's full guide (ConfigApplyTask.refreshOsdGuide), or closes it. */
    fun toggleGuide() {
        // Without a current channel the key does nothing; channelId falls back to the numeric id
        // when epgChannelId is blank.
        val channel = uiStateFlow.value.currentChannel ?: return
        val show = !uiStateFlow.value.isGuideVisible
        uiStateFlow.value = uiStateFlow.value.copy(
            isGuideVisible = show,
            channelId = channel.epgChannelId.ifBlank { channel.id.toString() },
        )
        if (show) viewModelScope.launch { ConfigApplyTask().refreshOsdGuide(this@OsdViewModel) }
    }

    /**
     * The guide of [channel]: its programmes in start order, grouped by day (yyyy-MM-dd), and the
     * position of the one on air with the count.
     */
    suspend fun loadGuide(
        channelId: String,
        channel: LiveItem,
    ): Triple<List<EpgEntry>, Map<String, List<EpgEntry>>, Pair<Int, Int>> {
        // Asks for up to 100 entries, and an Error gives empty results. Days come from start
        // seconds times 1000 in the device's default time zone. The on-air index is the first
        // entry flagged or with start <= now < end, else 0. Example: five programmes with the
        // third on air give (2, 5).
        val result = xtreamContentRepository.getShortEpg(channel.streamId, 100)
            .first { it is CategoryState.Success || it is CategoryState.Error }
        val programs = (result as? CategoryState.Success)?.data?.values?.flatten().orEmpty().sortedBy { it.start }
        val dayFormat = SimpleDateFormat("yyyy-MM-dd", Locale.US)
        val byDay = programs.groupBy { dayFormat.format(Date(it.start * 1000L)) }
        val now = System.currentTimeMillis() / 1000L
        val current = programs.indexOfFirst { it.nowPlaying == 1 || now in it.start until it.end }
        return Triple(programs, byDay, current.coerceAtLeast(0) to programs.size)
    }

    fun submitPin(pin: String) {
        // Without a pending category the entered PIN is ignored.
        val categoryId = uiStateFlow.value.pendingCategoryId ?: return
        if (pin == parentalPin) {
            // The unlock lasts 900 000 ms (15 minutes) from now for this category only; a wrong
            // PIN keeps the dialog and pending category open and only sets the error.
            categoryUnlockUntil[categoryId] = System.currentTimeMillis() + 15 * 60 * 1000L
            uiStateFlow.value = uiStateFlow.value.copy(
                showPinDialog = false,
                pendingCategoryId = null,
                pinError = null,
            )
            selectCategory(categoryId)
        } else {
            uiStateFlow.value = uiStateFlow.value.copy(
                pinError = "PIN incorreto",
            )
        }
    }

    fun resetPinState() {
        pinStateFlow.value = null
    }

    fun restartPlayback() {
        if (!uiStateFlow.value.channelsLoaded) return
        // Re-selects the current channel in favourites or its own category, then shows the overlay
        // in channel mode with auto-hide off.
        uiStateFlow.value.currentChannel?.let {
            val isFavorite = it.streamId in favoriteIds
            applySelectedChannel(it, if (isFavorite) FAVORITES_ID else it.categoryId)
        }
        uiJob?.cancel()
        uiStateFlow.value = uiStateFlow.value.copy(
            isVisible = true,
            mode = 1,
            autoHideEnabled = false,
        )
        // applySelectedChannel may already have started a fetch; this call cancels that streamJob
        // and starts again from the final state.
        reloadCurrentStream()
    }

    fun resumeAndScheduleHide() {
        if (!uiStateFlow.value.channelsLoaded) return
        // Same restore as restartPlayback but with auto-hide on, and the timer starts only after
        // isVisible is set.
        uiStateFlow.value.currentChannel?.let {
            val isFavorite = it.streamId in favoriteIds
            applySelectedChannel(it, if (isFavorite) FAVORITES_ID else it.categoryId)
        }
        uiStateFlow.value = uiStateFlow.value.copy(
            isVisible = true,
            mode = 1,
            autoHideEnabled = true,
        )
        uiJob?.cancel()
        scheduleAutoHide()
        reloadCurrentStream()
    }

    fun setModeAndPlay() {
        // Unlike toggleMode, this stops the auto-hide timer and turns auto-hide off; a mode other
        // than 1 or 2 throws NoWhenBranchMatchedException.
        val newMode = when (uiStateFlow.value.mode) {
            1 -> 2
            2 -> 1
            else -> throw NoWhenBranchMatchedException()
        }
        uiJob?.cancel()
        uiStateFlow.value = uiStateFlow.value.copy(
            mode = newMode,
            autoHideEnabled = false,
        )
        if (newMode == 1) {
            reloadCurrentStream()
        }
    }

    fun dismissPinDialog() {
        uiStateFlow.value = uiStateFlow.value.copy(
            showPinDialog = false,
            pendingCategoryId = null,
            pinError = null,
        )
    }

    fun getSelectedCategory(): MovieCategory? {
        val state = uiStateFlow.value
        // Only in category mode; an index past the list gives null.
        if (state.mode != 2) return null
        val categories = state.categories
        return categories.getOrNull(state.categoryIndex)
    }

    fun getCurrentChannel(): LiveItem? {
        val state = uiStateFlow.value
        // Resolves the highlighted entry by index in channel mode only, not from currentChannel;
        // other modes give null, which makes the EPG paths skip UI updates.
        if (state.mode != 1) return null
        var channels = state.channelsByCategory[state.selectedCategoryId]
        return channels?.getOrNull(state.channelIndex)
    }

    fun cancelAllJobs() {
        uiJob?.cancel()
        streamJob?.cancel()
        loadJob?.cancel()
        prefetchJob?.cancel()
        channelJob?.cancel()
        // Also drops the steps of a cancelled channel debounce and hides the overlay with
        // auto-hide re-enabled for the next show; pendingJob keeps running.
        pendingChannelSteps = 0
        uiStateFlow.value = uiStateFlow.value.copy(
            isVisible = false,
            autoHideEnabled = true,
        )
    }

    /**
     * All these jobs run in viewModelScope, which is cancelled on clear as well.
     */
    override fun onCleared() {
        super.onCleared()
        uiJob?.cancel()
        streamJob?.cancel()
        loadJob?.cancel()
        prefetchJob?.cancel()
        channelJob?.cancel()
    }

    fun selectChannel(
        channel: LiveItem,
    ) {
        // No forced category: favourites are kept only when already selected and the channel is a
        // favourite.
        applySelectedChannel(channel, null)
    }

    fun moveNext() {
        val state = uiStateFlow.value
        when (state.mode) {
            1 -> {
                // Moves the highlight down the selected list and stops at the last entry without
                // wrapping, unlike shiftChannel; in category mode only the highlight moves and
                // nothing is fetched.
                var channels = state.channelsByCategory[state.selectedCategoryId] ?: emptyList()
                if (channels.isNotEmpty()) {
                    val newIndex = (state.channelIndex + 1).coerceAtMost(channels.size - 1)
                    uiStateFlow.value = state.copy(channelIndex = newIndex)
                    reloadCurrentStream()
                }
            }
            2 -> {
                val categories = state.categories
                val newIndex = (state.categoryIndex + 1).coerceAtMost(categories.size - 1)
                uiStateFlow.value = state.copy(categoryIndex = newIndex)
            }
        }
        rescheduleAutoHide()
    }

    fun movePrevious() {
        val state = uiStateFlow.value
        when (state.mode) {
            1 -> {
                val channels = state.channelsByCategory[state.selectedCategoryId] ?: emptyList()
                if (channels.isNotEmpty()) {
                    // Stops at index 0; category mode likewise stops at the first category.
                    val newIndex = (state.channelIndex - 1).coerceAtLeast(0)
                    uiStateFlow.value = state.copy(channelIndex = newIndex)
                    reloadCurrentStream()
                }
            }
            2 -> {
                val newIndex = (state.categoryIndex - 1).coerceAtLeast(0)
                uiStateFlow.value = state.copy(categoryIndex = newIndex)
            }
        }
        rescheduleAutoHide()
    }

    fun toggleMode() {
        val newMode = when (uiStateFlow.value.mode) {
            1 -> 2
            2 -> 1
            else -> throw NoWhenBranchMatchedException()
        }
        uiStateFlow.value = uiStateFlow.value.copy(mode = newMode)
        rescheduleAutoHide()

        // Entering channel mode fetches EPG for the highlighted channel; leaving it stops the
        // pending fetch and the prefetch.
        if (newMode == 1) {
            reloadCurrentStream()
        } else {
            streamJob?.cancel()
            prefetchJob?.cancel()
        }
    }

    fun previousChannel() {
        shiftChannel(-1)
    }

    fun nextChannel() {
        shiftChannel(1)
    }

    private fun shiftChannel(delta: Int) {
        val state = uiStateFlow.value
        // Needs a loaded catalog and a selected category that holds the current channel; otherwise
        // the key is ignored and no steps accumulate.
        if (!state.channelsLoaded) return
        val categoryId = state.selectedCategoryId ?: return
        val channels = state.channelsByCategory[categoryId] ?: return
        if (channels.isEmpty()) return
        val current = state.currentChannel ?: return
        val currentIndex = channels.indexOfFirst { it.streamId == current.streamId }
        if (currentIndex < 0) return

        // Steps add up while presses come within 350 ms of each other, and only the last press's
        // job runs. Example: three presses of next at index 4 of 5 channels give offset 3 and
        // floorMod(7, 5) = 2, wrapping to the start.
        pendingChannelSteps += delta
        channelJob?.cancel()
        channelJob = viewModelScope.launch {
            delay(debounceMs)
            val offset = pendingChannelSteps
            pendingChannelSteps = 0
            val latest = uiStateFlow.value
            val list = latest.channelsByCategory[latest.selectedCategoryId].orEmpty()
            // The position is found again from the state when the delay ends, in case the catalog
            // or selection changed meanwhile.
            val index = list.indexOfFirst { it.streamId == latest.currentChannel?.streamId }
            if (index < 0 || list.isEmpty()) return@launch
            // floorMod keeps a negative sum in range: index 0 with offset -1 among 5 channels
            // gives 4.
            val target = list[Math.floorMod(index + offset, list.size)]
            applySelectedChannel(target, latest.selectedCategoryId)
            channelEventFlow.tryEmit(target)
        }
    }

    // Channel steps accumulated while the debounce is pending.
    private var pendingChannelSteps = 0

    fun playChannel(
        currentCategoryId: String,
        currentChannel: LiveItem,
    ) {
        viewModelScope.launch {
            // Forces the given category, so the channel is placed there even when it is a
            // favourite.
            applySelectedChannel(currentChannel, currentCategoryId)
        }
    }

    companion object {
        private const val TAG = "OsdViewModel"
        /**
         * Key of the favourites category that buildUiState puts first; parental blocking never
         * applies to it.
         */
        private const val FAVORITES_ID = "FAVORITOS"

        // The Java callers' access to the private check.
        @JvmStatic
        fun isAdultName(viewModel: OsdViewModel, name: String?): Boolean = viewModel.isAdultName(name)
    }
}

/** The OSD's categories (favourites first) and the channels of each. */
private data class OsdCatalog(
    val categories: List<MovieCategory>,
    val channelsByCategory: Map<String, List<LiveItem>>,
)

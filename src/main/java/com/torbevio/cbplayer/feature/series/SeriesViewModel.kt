/*
 * Keeps the series browser's state as one SeriesUiState in _uiState, beside private fields for the
 * catalogue, favourite ids, continue-watching entries and the PIN, which collectors and the
 * companion's accessors fill. On creation it subscribes to settings, favourites and playback
 * history and launches a loader. loadCatalog puts three categories with "__" ids ahead of the
 * provider's, reads all series, applies the parental and kids settings and opens Recently added if
 * nothing is selected. Opening a category passes a PIN gate, then loadCategory filters, pages by
 * 20 and fetches the page's details ahead into detailsCache, which a selected series reads before
 * asking the repository.
 */
package com.torbevio.cbplayer.feature.series

import app.player.MovieCategory
import app.player.ScrollableLambda
import coil.ImageLoader
import kotlinx.coroutines.CoroutineScope
import app.player.ViewModelSuspendLambda
import app.player.SeriesLoadCoroutine
import app.player.runCompiled
import app.player.SeriesDetails
import app.player.prefetchSeriesDetails
import java.util.concurrent.ConcurrentHashMap
import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.player.MutableUiState
import app.player.DownloadRepository
import app.player.SeriesCatalogRepository
import app.player.ScrollPosition
import app.player.SearchRepository
import app.player.SeriesCategory
import app.player.SeriesItem
import app.player.SeriesStateCollector
import app.player.SeriesStream
import app.player.SeriesUiState
import app.player.SeriesViewModelContinuation
import app.player.XtreamContentRepository
import com.cbplayer.fireplay.R
import com.torbevio.cbplayer.core.cache.PlaybackEntry
import com.torbevio.cbplayer.core.favorites.FavoriteItem
import com.torbevio.cbplayer.core.favorites.FavoriteType
import com.torbevio.cbplayer.core.favorites.FavoritesRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

@HiltViewModel
class SeriesViewModel @Inject constructor(
    @ApplicationContext val appContext: Context,
    private val contentRepository: XtreamContentRepository,
    private val favoritesRepository: FavoritesRepository,
    val playerSettingsRepository: DownloadRepository,
    private val playbackHistoryStore: SearchRepository,
    val panelImageLoader: ImageLoader,
) : ViewModel() {
    /**
     * The whole catalogue from the last read; loadCategory filters it and loadSeriesDetails looks
     * items up in it by seriesId.
     */
    private var series: List<SeriesItem> = emptyList()
    private var favoriteIds: Set<Int> = emptySet()
    private var continueWatching: List<PlaybackEntry> = emptyList()
    /**
     * Kept as an ordered list so Continue watching follows this order; ids with no matching series
     * are dropped.
     */
    private var continueWatchingIds: List<Int> = emptyList()
    /**
     * Replaced through updateParentalPin, where an empty PIN falls back to the default.
     */
    private var pinCode: String = DownloadRepository.DEFAULT_PIN
    /**
     * Maps category id to the epoch millisecond until which it stays unlocked; entries are not
     * removed, and expiry is checked when read.
     */
    private val pinUnlockedUntil = mutableMapOf<String, Long>()
    /**
     * Starts with isLoading set, so the screen shows a spinner until loadCatalog or an error
     * clears it.
     */
    val _uiState = MutableUiState(SeriesUiState(isLoading = true))
    val uiState: StateFlow<SeriesUiState> = _uiState.asStateFlow()

    /**
     * Only the latest search may write results: each query change cancels the job before starting
     * another.
     */
    private var searchJob: Job? = null
    /**
     * Cancelled before each new details load, so a slower earlier request cannot overwrite the
     * series now shown.
     */
    private var detailsJob: Job? = null
    /** Series details fetched ahead; the shown series takes its details from here first. */
    internal val detailsCache: MutableMap<Int, SeriesDetails> = ConcurrentHashMap()
    /**
     * Cancelled on each category load, so only the current page's series are fetched ahead.
     */
    private var prefetchJob: Job? = null
    /**
     * Id of the series whose details belong on screen; loadSeriesDetails(SeriesItem) compares
     * against it to send a result to the state rather than the cache.
     */
    private var shownSeriesId: Int? = null

    init {
        // The parental controls, the locked categories and kids mode with its allowlist; favourites; the history.
        viewModelScope.launch { playerSettingsRepository.settings.collect(SeriesStateCollector(this@SeriesViewModel, 0)) }
        viewModelScope.launch { favoritesRepository.observeFavorites().collect(SeriesStateCollector(this@SeriesViewModel, 1)) }
        viewModelScope.launch { playbackHistoryStore.entries.collect(SeriesStateCollector(this@SeriesViewModel, 2)) }
        // Runs in its own coroutine beside the collectors, so settings may arrive before the
        // categories exist; that is why loadCatalog applies the settings again after setting them.
        viewModelScope.launch { (ViewModelSuspendLambda<CoroutineScope>(this@SeriesViewModel, null, 22) as suspend CoroutineScope.() -> Unit).invoke(this) }
    }

    /**
     * Recomputes the locked and kids sets against the categories in state at call time. Example:
     * kids mode with allowed {"7"} and a category "12" named "Kids Cartoons" gives kidsIds {"7",
     * "12"}.
     */
    private fun applySettings(
        enabled: Boolean,
        autoBlockAdult: Boolean,
        hideLocked: Boolean,
        blockedIds: Set<String>,
        kidsMode: Boolean,
        allowedKidsIds: Set<String>,
    ) {
        val state = _uiState.value
        val lockedIds = computeLockedCategoryIds(state.categories, enabled, autoBlockAdult, blockedIds)
        // In kids mode the categories shown are the allowed ones plus those named as kids' ones.
        val kidsIds = if (kidsMode) allowedKidsIds + state.categories.filter { isKidsCategory(it.name) }.map { it.id } else emptySet()
        _uiState.value = state.copy(
            pinProtectionEnabled = enabled,
            adultLockEnabled = autoBlockAdult,
            hideLockedCategories = hideLocked,
            blockedSeriesCategoryIds = blockedIds,
            lockedCategoryIds = lockedIds,
            kidsModeEnabled = kidsMode,
            kidsCategoryIds = kidsIds,
        )
        val selected = _uiState.value.selectedCategory
        // Compared with the previous state's flag, so the automatic pick happens only when kids
        // mode turns on; loadCatalog relies on this by applying false first, then true.
        if (kidsMode && !state.kidsModeEnabled) {
            // On entering kids mode the first allowed category is picked, else the first that is not recently added.
            val target = _uiState.value.categories.firstOrNull { it.id in allowedKidsIds && it.id != RECENTLY_ADDED_CATEGORY_ID }
                ?: _uiState.value.categories.firstOrNull { it.id != RECENTLY_ADDED_CATEGORY_ID }
            target?.let { selectCategory(it.id) }
        } else if (selected != null && selected.id in lockedIds && hideLocked) {
            _uiState.value.categories.firstOrNull { it.id !in lockedIds }?.let { selectCategory(it.id) }
        }
    }

    /** Loads the categories and the series of the last catalogue sync, then opens the first category. */
    private suspend fun loadCatalog() {
        try {
            // first() takes only the flow's current value; later emissions are not seen here.
            val provided = contentRepository.seriesCategories().first()
            // The three "__" categories always come first; loadCategory uses that prefix to exempt
            // them from the kids filter.
            val categories = listOf(
                SeriesCategory(CONTINUE_WATCHING_CATEGORY_ID, appContext.getString(R.string.continue_watching_title)),
                SeriesCategory(FAVORITES_CATEGORY_ID, appContext.getString(R.string.favorites_title)),
                SeriesCategory(RECENTLY_ADDED_CATEGORY_ID, appContext.getString(R.string.series_recently_added)),
            ) + provided
            series = contentRepository.getSeries().first()
            // isLoading is cleared before the settings are applied, so the categories show even if
            // selection comes later.
            _uiState.value = _uiState.value.copy(categories = categories, isLoading = false)
            val settings = playerSettingsRepository.settings.first()
            // The first pass always uses kidsMode false so the second, when kids mode is on,
            // counts as a turn-on and picks a kids category.
            applySettings(
                settings.parentalControlsEnabled, settings.autoBlockAdultCategories, settings.hideLockedCategories,
                settings.blockedSeriesCategoryIdsList.toSet(), false, settings.allowedKidsSeriesCategoryIdsList.toSet(),
            )
            if (settings.kidsModeEnabled) {
                applySettings(
                    settings.parentalControlsEnabled, settings.autoBlockAdultCategories, settings.hideLockedCategories,
                    settings.blockedSeriesCategoryIdsList.toSet(), true, settings.allowedKidsSeriesCategoryIdsList.toSet(),
                )
            }
            // Opens Recently added only when no category was picked above, through openCategory,
            // so no PIN is asked.
            if (_uiState.value.selectedCategory == null) {
                _uiState.value.categories.firstOrNull { it.id == RECENTLY_ADDED_CATEGORY_ID }?.let { openCategory(it.id) }
            }
        } catch (e: Exception) {
            // A failure anywhere leaves the earlier categories and series in place and shows the
            // error with the exception's message, or an empty one.
            _uiState.value = _uiState.value.copy(
                isLoading = false,
                errorMessage = appContext.getString(R.string.categories_load_error, e.message ?: ""),
            )
        }
    }

    /**
     * SeriesViewModel.load (the catalogue's categories and series) as Java calls it, with a continuation: a first call
     * runs it with a SeriesViewModelContinuation frame; the frame's resumption hands back the result.
     */
    fun load(step: Int, continuation: Continuation<*>): Any? {
        // A set sign bit in the frame's label marks a resumed call; the stored result is returned
        // instead of running loadCatalog again.
        if (continuation is SeriesViewModelContinuation && continuation.label and Int.MIN_VALUE != 0) {
            return continuation.result
        }
        val frame = SeriesViewModelContinuation(this, continuation)
        frame.stepIndex = step
        val body: suspend Int.() -> Any? = { loadCatalog() }
        // Returns COROUTINE_SUSPENDED if loadCatalog suspends, or its result at once; step is only
        // the receiver and unused by the body.
        return body.startCoroutineUninterceptedOrReturn(step, frame)
    }

    /**
     * With protection off the result is empty whatever is blocked; otherwise each category, the
     * "__" ones included, is wrapped as a MovieCategory and kept when ScrollableLambda kind 4 with
     * blockedIds and autoBlockAdult returns true.
     */
    fun computeLockedCategoryIds(
        categories: List<SeriesCategory>,
        enabled: Boolean,
        autoBlockAdult: Boolean,
        blockedIds: Set<String>,
    ): Set<String> = if (!enabled) {
        emptySet()
    } else {
        categories.filter { ScrollableLambda(4, blockedIds, autoBlockAdult, this).invoke(MovieCategory(it.id, it.name)) as Boolean }.map { it.id }.toSet()
    }

    /**
     * A query of 1 or 2 characters keeps the previous searchResults but starts no search; the
     * screen shows other content for that length.
     */
    fun onSearchQueryChanged(query: String) {
        searchJob?.cancel()
        _uiState.value = _uiState.value.copy(searchQuery = query)
        if (query.length >= 3) {
            searchJob = viewModelScope.launch {
                _uiState.value = _uiState.value.copy(isSearching = true)
                val results = contentRepository.searchSeries(query)
                    .filter { it.categoryId !in _uiState.value.lockedCategoryIds || isCategoryUnlocked(it.categoryId) }
                _uiState.value = _uiState.value.copy(searchResults = results, isSearching = false)
            }
        } else if (query.isEmpty()) {
            // Only an empty query clears results and searchError.
            _uiState.value = _uiState.value.copy(searchResults = emptyList(), isSearching = false, searchError = null)
        }
    }

    /**
     * Turning search on or off clears the query and results either way.
     */
    fun setSearchActive(active: Boolean) {
        searchJob?.cancel()
        _uiState.value = _uiState.value.copy(isSearchActive = active, searchQuery = "", searchResults = emptyList(), isSearching = false)
    }

    fun selectCategory(categoryId: String) {
        // Locked categories ask for the PIN unless an unexpired unlock exists.
        if (_uiState.value.pinProtectionEnabled && categoryId in _uiState.value.lockedCategoryIds && !isCategoryUnlocked(categoryId)) {
            // The id waits in pendingCategoryId so submitPin knows which category to open.
            _uiState.value = _uiState.value.copy(showPinDialog = true, pendingCategoryId = categoryId, pinError = null)
            return
        }
        openCategory(categoryId)
    }

    fun submitPin(pin: String) {
        // With no pending category a submitted PIN is ignored.
        val categoryId = _uiState.value.pendingCategoryId ?: return
        if (pin == pinCode) {
            // A correct PIN unlocks the category for 15 minutes.
            pinUnlockedUntil[categoryId] = System.currentTimeMillis() + 900000L
            // unlockedCategoryIds only grows here; the gate itself uses pinUnlockedUntil.
            _uiState.value = _uiState.value.copy(
                showPinDialog = false,
                pendingCategoryId = null,
                pinError = null,
                unlockedCategoryIds = _uiState.value.unlockedCategoryIds + categoryId,
            )
            openCategory(categoryId)
            return
        }
        // A wrong PIN keeps the dialog and the pending id, so the user can try again.
        _uiState.value = _uiState.value.copy(pinError = appContext.getString(R.string.settings_pin_wrong))
    }

    fun dismissPinDialog() {
        _uiState.value = _uiState.value.copy(showPinDialog = false, pendingCategoryId = null, pinError = null)
    }

    /**
     * A missing entry counts as 0, so a never-unlocked category stays locked; equal to now already
     * counts as expired.
     */
    private fun isCategoryUnlocked(categoryId: String): Boolean = (pinUnlockedUntil[categoryId] ?: 0L) > System.currentTimeMillis()

    /**
     * Resets paging and scroll and hides details, then loads; an unknown id leaves
     * selectedCategory null but still runs loadCategory.
     */
    private fun openCategory(categoryId: String) {
        val category = _uiState.value.categories.firstOrNull { it.id == categoryId }
        _uiState.value = _uiState.value.copy(
            selectedCategory = category,
            currentPage = 0,
            scrollPosition = null,
            showSeriesDetails = false,
            selectedSeriesId = null,
        )
        loadCategory(categoryId)
    }

    /**
     * Reloads only the open category; calls for any other id do nothing.
     */
    fun refreshCategory(categoryId: String) {
        if (_uiState.value.selectedCategory?.id == categoryId) {
            loadCategory(categoryId)
        }
    }

    private fun loadCategory(categoryId: String) {
        // Built without suspending: kind 21's invokeSuspend is called directly and cast. The
        // filter lets "__" categories through; in kids mode it otherwise keeps items whose
        // categoryId is in kidsCategoryIds.
        val all = when (categoryId) {
            CONTINUE_WATCHING_CATEGORY_ID -> continueWatchingIds.mapNotNull { id -> series.firstOrNull { it.seriesId == id } }
            FAVORITES_CATEGORY_ID -> series.filter { it.seriesId in favoriteIds }
            // Newest lastModified first, cut to 50.
            RECENTLY_ADDED_CATEGORY_ID -> series.sortedByDescending { it.lastModified }.take(RECENTLY_ADDED_LIMIT)
            else -> @Suppress("UNCHECKED_CAST") (ViewModelSuspendLambda<CoroutineScope>(this, categoryId, null, 21).invokeSuspend(Unit) as List<SeriesItem>)
        }.filter { categoryId.startsWith("__") || !_uiState.value.kidsModeEnabled || it.categoryId in _uiState.value.kidsCategoryIds }
        // Example: 45 series give a first page of 20 with hasMorePages true.
        val page = all.take(PAGE_SIZE)
        _uiState.value = _uiState.value.copy(
            isLoading = false,
            series = page,
            allSeries = all,
            hasMorePages = all.size > page.size,
            progressMap = progressBySeries(),
        )
        // The page's details are fetched ahead into the cache (ServerSwitchCoroutine.prefetchSeriesDetails).
        prefetchJob?.cancel()
        // Series already cached are skipped, so returning to a page fetches nothing again.
        prefetchJob = viewModelScope.launch { prefetchSeriesDetails(page.filter { it.seriesId !in detailsCache }, this@SeriesViewModel) }
    }

    /**
     * Keyed by contentId, as position over duration: 30000 ms of 120000 ms gives 0.25.
     */
    private fun progressBySeries(): Map<Int, Float> =
        continueWatching.associate { it.contentId to it.positionMs.toFloat() / it.durationMs }

    /**
     * Each call grows the list by one page from the start: with 45 series, page 1 takes 40 with
     * more left, page 2 takes all 45 and hasMorePages turns false.
     */
    fun onLoadMore() {
        val state = _uiState.value
        if (state.isLoadingMore || !state.hasMorePages) return
        val next = state.currentPage + 1
        val loaded = state.allSeries.take((next + 1) * PAGE_SIZE)
        _uiState.value = state.copy(series = loaded, currentPage = next, hasMorePages = loaded.size < state.allSeries.size)
    }

    /**
     * openCategory clears this again.
     */
    fun saveScrollPosition(index: Int, offset: Int) {
        _uiState.value = _uiState.value.copy(scrollPosition = ScrollPosition(index, offset))
    }

    /** Opens a series' details and loads its seasons and episodes. */
    fun selectSeries(item: SeriesItem) {
        // The pane opens at once; details already on screen for this id are kept, because
        // loadSeriesDetails returns early for them.
        _uiState.value = _uiState.value.copy(selectedSeries = item, selectedSeriesId = item.seriesId, showSeriesDetails = true)
        loadSeriesDetails(item.seriesId, false)
    }

    /** The catalogue as ConfigApplyTask.loadSeriesCatalog reads it. */
    val seriesRepository = SeriesCatalogRepository(contentRepository, ::isKidsCategory)

    /**
     * A non-numeric id becomes null, and the Int overload then returns without loading.
     */
    fun loadSeriesDetails(seriesId: String, forceRefresh: Boolean) = loadSeriesDetails(seriesId.toIntOrNull(), forceRefresh)

    fun loadSeriesDetails(seriesId: Int?, forceRefresh: Boolean) {
        val id = seriesId ?: return
        // Skips a reload when this series' details are already in state, unless forced.
        if (!forceRefresh && _uiState.value.details?.series?.seriesId == id) return
        // Set before the launch, so a prefetch finishing for this id goes to the screen, not only
        // the cache.
        shownSeriesId = id
        // A forced refresh drops the cached details so they are fetched again.
        if (forceRefresh) detailsCache.remove(id)
        detailsJob?.cancel()
        // Looks in the catalogue first, then the selected series if its id matches.
        val item = series.firstOrNull { it.seriesId == id } ?: _uiState.value.selectedSeries?.takeIf { it.seriesId == id }
        // SeriesLoadCoroutine: variant 0 loads the details, variant 1 (a forced refresh) reads the catalogue's series again first.
        detailsJob = viewModelScope.launch {
            // Without an item the private Int overload loads by id directly.
            if (item != null) runCompiled(SeriesLoadCoroutine(this@SeriesViewModel, item, null, if (forceRefresh) 1 else 0)) else loadSeriesDetails(id)
        }
    }

    /** The shown series' details go to the screen; any other series' (a prefetch) only to the cache. */
    suspend fun loadSeriesDetails(item: SeriesItem) {
        // The shown series goes to the state; any other is only cached.
        if (item.seriesId == shownSeriesId) return loadSeriesDetails(item.seriesId)
        try {
            detailsCache[item.seriesId] = contentRepository.getSeriesInfo(item.seriesId)
        } catch (e: Exception) {
            // Other failures of a fetch ahead are ignored; cancellation is rethrown, so cancelling
            // prefetchJob stops it.
            if (e is kotlinx.coroutines.CancellationException) throw e
        }
    }

    private suspend fun loadSeriesDetails(seriesId: Int) {
        _uiState.value = _uiState.value.copy(isLoadingDetails = true, detailsError = null)
        try {
            // The cache is read first; a repository result is not stored in the cache here.
            val details = detailsCache[seriesId] ?: contentRepository.getSeriesInfo(seriesId)
            _uiState.value = _uiState.value.copy(
                details = details,
                selectedSeason = details.seasons.firstOrNull()?.seasonNumber ?: details.episodes.keys.minOrNull(),
                isLoadingDetails = false,
            )
        } catch (e: Exception) {
            // Rethrown so a cancelled detailsJob leaves no error behind for the next series.
            if (e is kotlinx.coroutines.CancellationException) throw e
            _uiState.value = _uiState.value.copy(
                isLoadingDetails = false,
                detailsError = appContext.getString(R.string.series_details_error, e.message ?: ""),
            )
        }
    }

    fun selectSeason(seasonNumber: Int) {
        _uiState.value = _uiState.value.copy(selectedSeason = seasonNumber)
    }

    fun closeSeriesDetails() {
        // Only hides the pane; details and selectedSeries stay, so reopening the same series
        // returns early in loadSeriesDetails.
        _uiState.value = _uiState.value.copy(showSeriesDetails = false)
    }

    fun addFavorite(item: SeriesItem, userKey: String) {
        viewModelScope.launch {
            // A missing cover is stored as an empty string.
            favoritesRepository.addFavorite(
                FavoriteItem(item.seriesId, FavoriteType.SERIES, item.name, item.cover ?: "", item.categoryId), userKey, false,
            )
        }
    }

    fun isKidsCategory(name: String): Boolean {
        // A substring match on the trimmed, lowercased name: "Desenhos Animados" contains
        // "desenho" and counts.
        val normalized = name.trim().lowercase()
        return KIDS_MARKERS.any { normalized.contains(it) }
    }

    /** True for a category name that reads as adult content (hidden by the auto-block). */
    fun checkAdultCategory(name: String): Boolean {
        val normalized = name.trim().lowercase()
        return ADULT_MARKERS.any { normalized.contains(it) }
    }

    /** The episode after [episode] in season then episode order, if any. */
    fun nextEpisode(episode: SeriesStream): SeriesStream? {
        // Without the takeIf an unknown episode gives index -1 + 1 = 0 and would return the first
        // episode; the last episode gives getOrNull(size), which is null.
        val all = _uiState.value.details?.allEpisodes ?: return null
        return all.getOrNull(all.indexOfFirst { it.id == episode.id } + 1).takeIf { all.any { it.id == episode.id } }
    }

    companion object {
        /**
         * SeriesLambda's loaders (ViewModelSuspendLambda case 22): kind 2 loads the catalogue, its
         * categories and series together; kind 3 has nothing left to load here.
         */
        @JvmStatic
        suspend fun runLoader(viewModel: SeriesViewModel, kind: Int) {
            // Only kind 2 does anything; any other kind returns at once.
            if (kind == 2) viewModel.loadCatalog()
        }

        /**
         * Both lists are matched as substrings of trimmed, lowercased names, so one marker
         * anywhere in a name is enough.
         */
        private val ADULT_MARKERS = listOf("adult", "xxx", "18+", "+18", "porn", "adulto", "erotic")
        private val KIDS_MARKERS = listOf("kids", "infantil", "infantis", "crianç", "desenho", "animação", "família")

        /**
         * The "__" prefix shared by these ids exempts them from the kids filter in loadCategory.
         */
        const val CONTINUE_WATCHING_CATEGORY_ID = "__continue_watching__"
        const val FAVORITES_CATEGORY_ID = "__favorites__"
        const val RECENTLY_ADDED_CATEGORY_ID = "__recently_added__"
        private const val PAGE_SIZE = 20
        private const val RECENTLY_ADDED_LIMIT = 50

        /**
         * This and getUiState return the same object under two types.
         */
        @JvmStatic
        fun getUiStateSource(viewModel: SeriesViewModel): MutableUiState<SeriesUiState> = viewModel._uiState

        @JvmStatic
        fun getUiState(viewModel: SeriesViewModel): MutableStateFlow<SeriesUiState> = viewModel._uiState

        @JvmStatic
        fun getAppContext(viewModel: SeriesViewModel): Context = viewModel.appContext

        @JvmStatic
        fun getSeries(viewModel: SeriesViewModel): List<SeriesItem> = viewModel.series

        @JvmStatic
        fun selectCategory(viewModel: SeriesViewModel, categoryId: String) = viewModel.selectCategory(categoryId)

        @JvmStatic
        fun refreshCategory(viewModel: SeriesViewModel, categoryId: String) = viewModel.refreshCategory(categoryId)

        @JvmStatic
        fun updateParentalPin(viewModel: SeriesViewModel, pin: String) {
            // An empty PIN falls back to the default, so the gate always compares with a non-empty
            // code.
            viewModel.pinCode = pin.ifEmpty { DownloadRepository.DEFAULT_PIN }
        }

        @JvmStatic
        fun computeLockedCategoryIds(
            viewModel: SeriesViewModel,
            categories: List<SeriesCategory>,
            enabled: Boolean,
            autoBlockAdult: Boolean,
            blockedIds: Set<String>,
        ): Set<String> = viewModel.computeLockedCategoryIds(categories, enabled, autoBlockAdult, blockedIds)

        @JvmStatic
        fun isKidsCategory(viewModel: SeriesViewModel, name: String): Boolean = viewModel.isKidsCategory(name)

        @JvmStatic
        fun checkAdultCategory(viewModel: SeriesViewModel, name: String): Boolean = viewModel.checkAdultCategory(name)

        @JvmStatic
        fun setFavoriteIds(viewModel: SeriesViewModel, ids: Set<Int>) {
            viewModel.favoriteIds = ids
        }

        @JvmStatic
        fun setContinueWatching(viewModel: SeriesViewModel, entries: List<PlaybackEntry>) {
            viewModel.continueWatching = entries
        }

        @JvmStatic
        fun getContinueWatching(viewModel: SeriesViewModel): List<PlaybackEntry> = viewModel.continueWatching

        @JvmStatic
        fun setContinueWatchingIds(viewModel: SeriesViewModel, ids: List<Int>) {
            viewModel.continueWatchingIds = ids
        }

        /** Posters are loaded by the list's images; nothing to fetch ahead for series. */
        @JvmStatic
        fun prefetchPostersFor(viewModel: SeriesViewModel, items: List<SeriesItem>) = Unit

        /** loadSeries as Java calls it, with a continuation: the series' seasons and episodes. */
        @JvmStatic
        fun loadSeries(viewModel: SeriesViewModel, item: SeriesItem, continuation: Continuation<*>): Any? {
            // Runs loadSeriesDetails(item) on the caller's continuation, returning
            // COROUTINE_SUSPENDED or the finished result.
            @Suppress("UNCHECKED_CAST")
            val body: suspend SeriesItem.() -> Any? = { viewModel.loadSeriesDetails(this) }
            return body.startCoroutineUninterceptedOrReturn(item, continuation as Continuation<Any?>)
        }

        /** syncSeries as Java calls it, with a continuation: the catalogue's series read again. */
        @JvmStatic
        fun syncSeries(viewModel: SeriesViewModel, item: SeriesItem, continuation: Continuation<*>): Any? {
            // Replaces only the catalogue list; the item is unused, and the state is not updated.
            @Suppress("UNCHECKED_CAST")
            val body: suspend SeriesItem.() -> Any? = { viewModel.series = viewModel.contentRepository.getSeries().first() }
            return body.startCoroutineUninterceptedOrReturn(item, continuation as Continuation<Any?>)
        }
    }
}

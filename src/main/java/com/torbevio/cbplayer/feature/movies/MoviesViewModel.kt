/*
 * Runs the movies screen: it gathers the movie list, categories, favourites, playback history and
 * parental settings from repositories into private fields and a single MoviesUiState flow, and the
 * screen acts through the public methods. Opening a category passes the PIN gate in
 * selectCategory. Then openCategory resets paging, and requestCategoryLoad builds the category's
 * full list and shows the first page, which onLoadMore widens step by step. Collectors that change
 * the movies, favourites or history call refreshCategoryIfSelected, so the category on screen
 * follows the new data. TMDB details and trailers are fetched per movie into caches that expire
 * after an hour.
 */
package com.torbevio.cbplayer.feature.movies

import app.player.ScrollableLambda
import coil.ImageLoader
import kotlinx.coroutines.CoroutineScope
import app.player.ViewModelSuspendLambda
import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.player.MutableUiState
import app.player.AccountsStore
import app.player.BrandingRepository
import app.player.CategoryState
import app.player.CategoryStateCollector
import app.player.DetailsCacheEntry
import app.player.DownloadRepository
import app.player.MovieCacheEntry
import app.player.MovieCategory
import app.player.MovieItem
import app.player.MoviesStateCollector
import app.player.MoviesUiState
import app.player.ScrollPosition
import app.player.SearchRepository
import app.player.TimedCacheEntry
import app.player.TmdbDetails
import app.player.TmdbRepository
import app.player.XtreamContentRepository
import com.cbplayer.fireplay.R
import com.torbevio.cbplayer.core.cache.Account
import com.torbevio.cbplayer.core.favorites.FavoriteItem
import com.torbevio.cbplayer.core.favorites.FavoriteType
import com.torbevio.cbplayer.core.favorites.FavoritesHelper
import com.torbevio.cbplayer.core.favorites.FavoritesRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

/**
 * Built by Hilt. Its state lives in plain fields and in _uiState, changed by viewModelScope
 * coroutines and public methods. loadMovieDetails and loadMovieTrailer read and write the TMDB
 * caches inside withContext(Dispatchers.Main).
 */
@HiltViewModel
class MoviesViewModel @Inject constructor(
    @ApplicationContext val appContext: Context,
    private val contentRepository: XtreamContentRepository,
    private val tmdbRepository: TmdbRepository,
    private val brandingRepository: BrandingRepository,
    private val favoritesRepository: FavoritesRepository,
    private val accountsStore: AccountsStore,
    val playerSettingsStore: DownloadRepository,
    private val playbackHistoryStore: SearchRepository,
    val panelImageLoader: ImageLoader,
) : ViewModel() {
    /**
     * Holds the last list emitted by getMovies. An empty list means nothing has arrived yet, and
     * requestCategoryLoad then shows loading rather than an empty category.
     */
    private var movies: List<MovieItem> = emptyList()
    /**
     * Rebuilt from movies on every emission and cleared with it in refresh.
     */
    private var moviesByCategory: Map<String, List<MovieItem>> = emptyMap()
    /**
     * Stream ids of movie favourites; the favorites category keeps the movies whose streamId is in
     * this set.
     */
    private var favoriteIds: Set<Int> = emptySet()
    /**
     * Kept in order: the continue-watching category lists movies in this order.
     */
    private var recentStreamIds: List<Int> = emptyList()
    /**
     * Replaced by the parental settings collector and by setPinCode; submitPin compares the
     * entered PIN with it as an exact string match.
     */
    private var pinCode: String = "1111"
    /**
     * Maps a category id to the epoch millisecond until which it stays unlocked. Expired entries
     * stay in the map, but isCategoryUnlocked treats them as locked.
     */
    private val pinUnlockedUntil = mutableMapOf<String, Long>()
    /**
     * Each change copies the current value, so fields a copy does not name keep their previous
     * values.
     */
    private val _uiState = MutableUiState(MoviesUiState())
    val uiState: StateFlow<MoviesUiState> = _uiState.asStateFlow()

    // Cached TMDB data stays valid for one hour.
    private val cacheTtlMs = 3600000L
    /**
     * Keyed by stream id. Each entry carries its store time, which isCacheExpired compares with
     * cacheTtlMs.
     */
    private val detailsCache = mutableMapOf<Int, DetailsCacheEntry>()
    /**
     * Holds only the trailer key for each stream id; getCachedDetails merges it into the cached
     * details.
     */
    private val trailerCache = mutableMapOf<Int, MovieCacheEntry>()
    private val pendingCache = mutableMapOf<Int, TimedCacheEntry>()

    /**
     * Cancelled on every query change, clear and cancel, and replaced by each new search.
     */
    private var searchJob: Job? = null
    /**
     * Lets loadCategories cancel the running loader before starting a new one, so refresh does not
     * leave two loaders running.
     */
    private var categoriesJob: Job? = null

    /**
     * Mirrors brandingRepository.securityBlocked; startPlaybackSync writes it.
     */
    private val _securityBlocked = MutableStateFlow(false)
    val securityBlocked: StateFlow<Boolean> = _securityBlocked

    /**
     * viewModelScope runs on Dispatchers.Main.immediate, so each launch runs until its first
     * suspension before the next statement. All these collectors stop when the ViewModel is
     * cleared.
     */
    init {
        viewModelScope.launch {
            // Each emission updates the PIN and recomputes the locked set. When enabled is false,
            // lockedCategoryIds becomes empty whatever blockedCategoryIds holds.
            playerSettingsStore.parentalSettings.collect { settings ->
                pinCode = settings.pin
                // The locked set is rebuilt from the categories present at this moment; categories
                // that arrive later get the settings from CategoryStateCollector.
                val state = _uiState.value
                _uiState.value = state.copy(
                    pinProtectionEnabled = settings.enabled,
                    lockedCategoryIds = computeBlockedCategoryIds(
                        state.categories,
                        settings.enabled,
                        settings.autoBlockAdultCategories,
                        settings.blockedCategoryIds,
                    ),
                )
            }
        }
        // Kids mode, the locked categories' selection, favourites and the progress of the history.
        viewModelScope.launch { playerSettingsStore.settings.collect(MoviesStateCollector(this@MoviesViewModel, 0)) }
        viewModelScope.launch { favoritesRepository.observeFavorites().collect(MoviesStateCollector(this@MoviesViewModel, 1)) }
        viewModelScope.launch { playbackHistoryStore.entries.collect(MoviesStateCollector(this@MoviesViewModel, 2)) }
        startFavoritesSync()
        loadCategories()
        evictExpiredEntries()
        startPlaybackSync()
        startHistoryCollection()
        viewModelScope.launch {
            // Cloud favourites are on whenever an account is active. The favourite calls below
            // pass this flag as it stands at the moment they are made.
            accountsStore.activeAccount.collect { account ->
                _uiState.value = _uiState.value.copy(cloudFavoritesEnabled = account != null)
            }
        }
    }

    /**
     * Called from init. The comparison is strict: an entry stored at t is dropped at t + 3600001
     * ms but kept at exactly t + 3600000.
     */
    private fun evictExpiredEntries() {
        val now = System.currentTimeMillis()
        detailsCache.entries.removeAll { (_, entry) ->
            now - entry.timestamp > cacheTtlMs
        }
        trailerCache.entries.removeAll { (_, entry) ->
            now - entry.timestamp > cacheTtlMs
        }
        pendingCache.entries.removeAll { (_, entry) ->
            now - entry.timestamp > cacheTtlMs
        }
    }

    /**
     * When controls are off, the result is empty. Otherwise each category is tested by a
     * ScrollableLambda built with blockedIds, the auto-block flag and this ViewModel, and its id
     * is added when the result, cast to Boolean, is true.
     */
    private fun computeBlockedCategoryIds(
        categories: List<MovieCategory>,
        parentalControlsEnabled: Boolean,
        autoBlockAdultCategories: Boolean,
        blockedIds: Set<String>,
    ): Set<String> {
        return if (!parentalControlsEnabled) {
            emptySet()
        } else {
            buildSet {
                categories.forEach { category ->
                    if (ScrollableLambda(2, blockedIds, autoBlockAdultCategories, this@MoviesViewModel).invoke(category) as Boolean) {
                        add(category.id)
                    }
                }
            }
        }
    }

    /**
     * The query is always stored. Three or more characters start a search. An empty query clears
     * the results, and one or two characters cancel the running search but leave the earlier
     * results in place. For example, "ab" keeps the results shown for "abc".
     */
    fun onSearchQueryChanged(query: String) {
        searchJob?.cancel()
        _uiState.value = _uiState.value.copy(searchQuery = query)
        if (query.length >= 3) {
            startSearch(query)
            return
        }
        if (query.isEmpty()) {
            _uiState.value = _uiState.value.copy(
                searchResults = emptyList(),
                isSearching = false,
                searchError = null,
            )
        }
    }

    /**
     * Writes only searchResults. The job is stored so the next query change can cancel it.
     */
    private fun startSearch(query: String) {
        searchJob = viewModelScope.launch {
            val results = contentRepository.searchMovies(query)
            _uiState.value = _uiState.value.copy(searchResults = results)
        }
    }

    /**
     * Unlike cancelSearch, this leaves isSearchActive as it is, so the search field stays open but
     * empty.
     */
    fun clearSearch() {
        searchJob?.cancel()
        _uiState.value = _uiState.value.copy(
            searchQuery = "",
            searchResults = emptyList(),
            isSearching = false,
            searchError = null,
        )
    }

    /**
     * Leaves search mode completely: the query, results and error are cleared and isSearchActive
     * is set to false.
     */
    fun cancelSearch() {
        searchJob?.cancel()
        _uiState.value = _uiState.value.copy(
            isSearchActive = false,
            searchQuery = "",
            searchResults = emptyList(),
            isSearching = false,
            searchError = null,
        )
    }

    /**
     * Opens search mode with empty fields. It neither cancels searchJob nor changes isSearching.
     */
    fun resetSearchState() {
        _uiState.value = _uiState.value.copy(
            isSearchActive = true,
            searchQuery = "",
            searchResults = emptyList(),
            searchError = null,
        )
    }

    /**
     * With no pending category, nothing happens. A wrong PIN keeps the dialog open and only sets
     * pinError; there is no limit on attempts.
     */
    fun submitPin(pin: String) {
        val categoryId = _uiState.value.pendingCategoryId
        if (categoryId == null) {
            return
        }
        if (pin == pinCode) {
            // A correct PIN unlocks the category for 15 minutes.
            pinUnlockedUntil[categoryId] = System.currentTimeMillis() + 900000L
            _uiState.value = _uiState.value.copy(
                showPinDialog = false,
                pendingCategoryId = null,
                pinError = null,
            )
            // Calls openCategory rather than selectCategory, so the lock check is not repeated for
            // the category just unlocked.
            openCategory(categoryId)
            return
        }
        _uiState.value = _uiState.value.copy(pinError = "PIN incorreto")
    }

    /**
     * openCategory also clears the position, so a newly opened category starts at the top.
     */
    fun clearScrollPosition() {
        _uiState.value = _uiState.value.copy(scrollPosition = null)
    }

    fun saveScrollPosition(firstVisibleItemIndex: Int, firstVisibleItemScrollOffset: Int) {
        _uiState.value = _uiState.value.copy(
            scrollPosition = ScrollPosition(firstVisibleItemIndex, firstVisibleItemScrollOffset),
        )
    }

    /**
     * The dialog is shown only when protection is on, the id is locked and its unlock time has
     * passed. For example, a locked id unlocked 20 minutes ago asks for the PIN again.
     */
    fun selectCategory(categoryId: String) {
        if (_uiState.value.pinProtectionEnabled && _uiState.value.lockedCategoryIds.contains(categoryId) &&
            !isCategoryUnlocked(categoryId)
        ) {
            _uiState.value = _uiState.value.copy(
                showPinDialog = true,
                pendingCategoryId = categoryId,
                pinError = null,
            )
            return
        }
        openCategory(categoryId)
    }

    /**
     * firstOrNull gives null when the id is not among the current categories; the load still runs
     * with that id. Paging restarts at page 0, and the details panel closes.
     */
    private fun openCategory(categoryId: String) {
        val category = _uiState.value.categories.firstOrNull { it.id == categoryId }
        _uiState.value = _uiState.value.copy(
            selectedCategory = category,
            hasMorePages = true,
            currentPage = 0,
            scrollPosition = null,
            selectedStreamId = null,
            showMovieDetails = false,
        )
        requestCategoryLoad(categoryId)
    }

    /**
     * Reloads only when this category is the one shown and movies have arrived; otherwise
     * requestCategoryLoad would just switch to loading.
     */
    private fun refreshCategoryIfSelected(categoryId: String) {
        if (_uiState.value.selectedCategory?.id == categoryId && movies.isNotEmpty()) {
            requestCategoryLoad(categoryId)
        }
    }

    /**
     * When movies is still empty, only isLoading is set. collectMovies finishes the load later
     * through refreshCategoryIfSelected, because openCategory has already set selectedCategory.
     */
    private fun requestCategoryLoad(categoryId: String) {
        if (movies.isEmpty()) {
            // The category is loaded once the movie list arrives.
            _uiState.value = _uiState.value.copy(isLoading = true)
            return
        }
        viewModelScope.launch {
            // The special ids are built from in-memory state. Any other id is loaded by
            // ViewModelSuspendLambda case 13 with the category id, cast to a suspend block that
            // returns the list.
            val categoryMovies = when (categoryId) {
                // Each id maps to the first movie with that stream id. Ids missing from movies are
                // dropped, and repeated ids repeat the movie.
                CONTINUE_WATCHING_CATEGORY_ID ->
                    recentStreamIds.mapNotNull { id -> movies.firstOrNull { it.streamId == id } }
                FAVORITES_CATEGORY_ID -> movies.filter { it.streamId in favoriteIds }
                // Takes the first 50 in the order getMovies delivered them.
                RECENTLY_ADDED_CATEGORY_ID -> movies.take(RECENTLY_ADDED_LIMIT)
                else -> (ViewModelSuspendLambda<CoroutineScope>(this@MoviesViewModel, categoryId, null, 13) as suspend CoroutineScope.() -> List<MovieItem>).invoke(this)
            }
            // With 45 movies, the first page holds 20 and hasMorePages is true; with 12, it holds
            // all 12 and hasMorePages is false.
            val firstPage = categoryMovies.take(PAGE_SIZE)
            _uiState.value = _uiState.value.copy(
                isLoading = false,
                categoryMovies = firstPage,
                allMovies = categoryMovies,
                hasMorePages = categoryMovies.size > firstPage.size,
            )
            // Only the first page's TMDB data is fetched here.
            prefetchPosters(firstPage)
        }
    }

    /**
     * Pages grow from the start of allMovies. With 45 movies, page 1 takes 40 and hasMorePages
     * stays true; page 2 takes 60, which yields 45, and hasMorePages becomes false.
     */
    fun onLoadMore() {
        if (!_uiState.value.isLoadingMore && _uiState.value.hasMorePages) {
            viewModelScope.launch {
                val state = _uiState.value
                // With no selected category, the coroutine ends without changing state.
                val categoryId = state.selectedCategory?.id ?: return@launch
                // Paging reads the whole list the category load kept, so the continue-watching,
                // favorites and recently-added categories page as the others do.
                val allMovies = state.allMovies
                val nextPage = state.currentPage + 1
                val loaded = allMovies.take((nextPage + 1) * PAGE_SIZE)
                _uiState.value = _uiState.value.copy(
                    categoryMovies = loaded,
                    currentPage = nextPage,
                    hasMorePages = loaded.size < allMovies.size,
                )
            }
        }
    }

    /**
     * Opens the details panel for this stream. openCategory and closeMovieDetails close it again.
     */
    fun setPlayedStream(streamId: Int) {
        _uiState.value = _uiState.value.copy(selectedStreamId = streamId, showMovieDetails = true)
    }

    fun closeMovieDetails() {
        if (_uiState.value.showMovieDetails) {
            _uiState.value = _uiState.value.copy(showMovieDetails = false)
        }
    }

    /**
     * Dismisses the dialog without unlocking; earlier unlock deadlines stay.
     */
    fun clearPinUnlock() {
        _uiState.value = _uiState.value.copy(
            showPinDialog = false,
            pendingCategoryId = null,
            pinError = null,
        )
    }

    private fun isAdultCategory(name: String): Boolean = checkAdultCategory(name)

    /**
     * Strictly greater, matching evictExpiredEntries.
     */
    private fun isCacheExpired(timestamp: Long): Boolean =
        System.currentTimeMillis() - timestamp > cacheTtlMs

    /**
     * A category that was never unlocked reads as 0 and so counts as locked.
     */
    private fun isCategoryUnlocked(categoryId: String): Boolean {
        val unlockedUntil = pinUnlockedUntil[categoryId] ?: 0L
        return unlockedUntil > System.currentTimeMillis()
    }

    /**
     * Cancels the running loader, then launches ViewModelSuspendLambda case 14.
     */
    private fun loadCategories() {
        categoriesJob?.cancel()
        categoriesJob = viewModelScope.launch {
            (ViewModelSuspendLambda<CoroutineScope>(this@MoviesViewModel, null, 14) as suspend CoroutineScope.() -> Unit).invoke(this)
        }
    }

    fun refresh() {
        // Emptying the list makes requestCategoryLoad show loading until fresh data arrives. The
        // earlier collectors are cancelled by loadCategories.
        movies = emptyList()
        moviesByCategory = emptyMap()
        loadCategories()
    }

    /**
     * Each emission replaces the list and its grouping, then reloads the selected category, which
     * also completes a load that waited on an empty list.
     */
    private suspend fun collectMovies() {
        contentRepository.getMovies(null).collect { loaded ->
            movies = loaded
            moviesByCategory = loaded.groupBy { it.categoryId }
            _uiState.value.selectedCategory?.let { refreshCategoryIfSelected(it.id) }
        }
    }

    /**
     * Any exception from the categories flow ends collection and shows categories_load_error, with
     * an empty string when the message is null.
     */
    private suspend fun collectCategories() {
        try {
            contentRepository.movieCategoriesState().map { it as CategoryState<*> }.collect(CategoryStateCollector(this@MoviesViewModel))
        } catch (e: Exception) {
            _uiState.value = _uiState.value.copy(
                isLoading = false,
                errorMessage = appContext.getString(R.string.categories_load_error, e.message ?: ""),
            )
        }
    }

    /**
     * Each new id set reloads the favorites category if it is the one shown.
     */
    private fun startFavoritesSync() {
        viewModelScope.launch {
            favoritesRepository.observeFavoriteIds(FavoriteType.MOVIE).collect { ids ->
                favoriteIds = ids
                refreshCategoryIfSelected(FAVORITES_CATEGORY_ID)
            }
        }
    }

    /**
     * Copies each blocked value from brandingRepository into securityBlocked.
     */
    private fun startPlaybackSync() {
        viewModelScope.launch {
            brandingRepository.securityBlocked.collect { blocked ->
                _securityBlocked.value = blocked
            }
        }
    }

    /**
     * Each new history list reloads the continue-watching category if it is the one shown.
     */
    private fun startHistoryCollection() {
        viewModelScope.launch {
            playbackHistoryStore.recentStreamIds.collect { ids ->
                recentStreamIds = ids
                refreshCategoryIfSelected(CONTINUE_WATCHING_CATEGORY_ID)
            }
        }
    }

    /**
     * Runs in viewModelScope, so the caller does not wait for the write.
     */
    fun addFavorite(movie: MovieItem, userKey: String) {
        viewModelScope.launch {
            favoritesRepository.addFavorite(movie, userKey, _uiState.value.cloudFavoritesEnabled)
        }
    }

    fun removeFavorite(movieId: Int, userKey: String) {
        viewModelScope.launch {
            favoritesRepository.removeFavorite(movieId, FavoriteType.MOVIE, userKey, _uiState.value.cloudFavoritesEnabled)
        }
    }

    /**
     * Any failure yields an empty list rather than an error.
     */
    suspend fun getFavoriteMovies(userKey: String): List<FavoriteItem> {
        return try {
            favoritesRepository.getFavorites(userKey, _uiState.value.cloudFavoritesEnabled)
                .filter { it.type == FavoriteType.MOVIE }
        } catch (e: Exception) {
            emptyList()
        }
    }

    /**
     * Any failure reads as not a favourite.
     */
    suspend fun isFavoriteMovie(movieId: Int, userKey: String): Boolean {
        return try {
            favoritesRepository.isFavorite(movieId, FavoriteType.MOVIE, userKey, _uiState.value.cloudFavoritesEnabled)
        } catch (e: Exception) {
            false
        }
    }

    /**
     * Tries, in order, the favourites cache for the active user, the loaded movies, the shown
     * category, and finally the repository. An exception in the first step only skips that step.
     */
    suspend fun findMovie(streamId: Int): MovieItem? {
        try {
            val account: Account? = accountsStore.getActiveAccount()
            val userKey = if (account != null) {
                // An account with no user key, or no account at all, falls back to the temporary
                // key.
                AccountsStore.userKeyFor(account) ?: FavoritesHelper.getTemporaryUserKey()
            } else {
                FavoritesHelper.getTemporaryUserKey()
            }
            val cached = favoritesRepository.getCachedMovie(userKey, streamId)
            if (cached != null) {
                return cached
            }
        } catch (e: Exception) {
            // Fall back to the movies already loaded in memory.
        }
        movies.firstOrNull { it.streamId == streamId }?.let { return it }
        _uiState.value.categoryMovies.firstOrNull { it.streamId == streamId }?.let { return it }
        return contentRepository.getMovie(streamId)
    }

    /**
     * Blocks the calling thread until findMovie returns.
     */
    fun findMovieBlocking(streamId: Int): MovieItem? = runBlocking { findMovie(streamId) }

    /**
     * Details are returned only while fresh, with the trailer added only if the trailer entry is
     * fresh too. For example, fresh details with a stale trailer give details with trailerKey
     * null. Stale entries are removed here.
     */
    fun getCachedDetails(movie: MovieItem): TmdbDetails? {
        val detailsEntry = detailsCache[movie.streamId]
        val trailerEntry = trailerCache[movie.streamId]
        val detailsValid = detailsEntry != null && !isCacheExpired(detailsEntry.timestamp)
        val trailerValid = trailerEntry != null && !isCacheExpired(trailerEntry.timestamp)
        if (detailsValid && detailsEntry != null) {
            return detailsEntry.details.copy(
                trailerKey = if (trailerValid && trailerEntry != null) trailerEntry.data else null,
            )
        }
        if (detailsEntry != null) {
            detailsCache.remove(movie.streamId)
        }
        if (trailerEntry != null) {
            trailerCache.remove(movie.streamId)
        }
        return null
    }

    /**
     * Only ids present in movies are fetched, one movie after another in a single coroutine.
     */
    fun updateRecentStreams(streamIds: List<Int>) {
        viewModelScope.launch {
            movies.filter { it.streamId in streamIds }.forEach { movie ->
                loadMovieDetails(movie)
                loadMovieTrailer(movie)
            }
        }
    }

    /**
     * Loads TMDB details and then the trailer for each item in order; cached entries that are
     * still fresh are skipped.
     */
    private fun prefetchPosters(items: List<MovieItem>) {
        viewModelScope.launch {
            items.forEach { movie ->
                loadMovieDetails(movie)
                loadMovieTrailer(movie)
            }
        }
    }

    /**
     * The cache check and the write run on the main thread; the repository call runs in the
     * caller's context. A failure leaves the cache unchanged, so a later call tries again.
     */
    private suspend fun loadMovieDetails(movie: MovieItem) {
        try {
            val needsFetch = withContext(Dispatchers.Main) {
                detailsCache[movie.streamId]?.let { isCacheExpired(it.timestamp) } ?: true
            }
            if (!needsFetch) {
                return
            }
            // The request is built only from the movie's own stream id, name and icon, with
            // mediaType "movie".
            val request = TmdbDetails(
                movie.streamId, movie.name, movie.name, null, movie.streamIcon, null,
                releaseDate = null, voteAverage = 0.0, mediaType = "movie", movie = movie,
            )
            val details = tmdbRepository.getMovieDetails(request)
            withContext(Dispatchers.Main) {
                detailsCache[movie.streamId] = DetailsCacheEntry(details, System.currentTimeMillis())
            }
        } catch (e: Exception) {
            // TMDB data is optional; the movie stays usable without it.
        }
    }

    /**
     * Caches only the trailer key, which may be null. A null key is still cached and counts as
     * fresh for an hour.
     */
    private suspend fun loadMovieTrailer(movie: MovieItem) {
        try {
            val needsFetch = withContext(Dispatchers.Main) {
                trailerCache[movie.streamId]?.let { isCacheExpired(it.timestamp) } ?: true
            }
            if (!needsFetch) {
                return
            }
            val request = TmdbDetails(
                movie.streamId, movie.name, movie.name, null, movie.streamIcon, null,
                releaseDate = null, voteAverage = 0.0, mediaType = "movie", movie = movie,
            )
            val details = tmdbRepository.getMovieVideos(request)
            withContext(Dispatchers.Main) {
                trailerCache[movie.streamId] = MovieCacheEntry(details.trailerKey, System.currentTimeMillis())
            }
        } catch (e: Exception) {
            // TMDB data is optional; the movie stays usable without it.
        }
    }

    /** True for a category name that reads as adult content. */
    fun checkAdultCategory(name: String): Boolean {
        // Matching is by substring after trimming and lowercasing. For example, "  XXX Movies "
        // becomes "xxx movies" and matches "xxx"; "Adultos" matches through "adult".
        val normalized = name.trim().lowercase()
        return ADULT_MARKERS.any { normalized.contains(it) }
    }

    /** True for a category name that reads as children's content. */
    fun isKidsCategory(name: String): Boolean {
        // Uses the same substring rule with KIDS_MARKERS; for example, "Desenhos Animados" matches
        // "desenho".
        val normalized = name.trim().lowercase()
        return KIDS_MARKERS.any { normalized.contains(it) }
    }

    /** The [categories] in [lockedIds] that the PIN has not unlocked; none when the controls are off. */
    fun resolveBlockedCategories(
        categories: List<MovieCategory>,
        lockedIds: Set<String>,
        unlockedIds: Set<String>,
        parentalControlsEnabled: Boolean,
    ): Set<String> = if (!parentalControlsEnabled) {
        emptySet()
    } else {
        categories.map { it.id }.filter { it in lockedIds && it !in unlockedIds && !isCategoryUnlocked(it) }.toSet()
    }

    /**
     * Goes through the PIN check, unlike the companion's openCategoryFor, which opens the category
     * directly.
     */
    fun openCategoryFor(categoryId: String) = selectCategory(categoryId)

    fun clearErrorMessage() {
        _uiState.value = _uiState.value.copy(errorMessage = null)
    }

    /**
     * Static access to private state and methods, for code that works on the ViewModel from
     * outside.
     */
    companion object {
        /** MoviesLambda's loaders (ViewModelSuspendLambda case 14): the categories (kind 2) or the movies (kind 3). */
        @JvmStatic
        suspend fun runLoader(viewModel: MoviesViewModel, kind: Int) =
            if (kind == 2) viewModel.collectCategories() else viewModel.collectMovies()

        private val ADULT_MARKERS = listOf("adult", "xxx", "18+", "+18", "porn", "adulto", "erotic")
        /**
         * Compared with lowercased names, so the accented markers match only names that contain
         * the same characters.
         */
        private val KIDS_MARKERS = listOf("kids", "infantil", "infantis", "crianç", "desenho", "animação", "família")

        @JvmStatic
        fun getUiStateSource(viewModel: MoviesViewModel): MutableUiState<MoviesUiState> = viewModel._uiState

        @JvmStatic
        fun getAppContext(viewModel: MoviesViewModel): Context = viewModel.appContext

        @JvmStatic
        fun getMovies(viewModel: MoviesViewModel): List<MovieItem> = viewModel.movies

        @JvmStatic
        fun openCategoryFor(viewModel: MoviesViewModel, categoryId: String) = viewModel.openCategory(categoryId)

        /**
         * Sets the field only; the lock state is not recomputed.
         */
        @JvmStatic
        fun setPinCode(viewModel: MoviesViewModel, pin: String) {
            // An unset PIN is the default one, as in DownloadRepository.parentalSettings.
            viewModel.pinCode = pin.ifEmpty { DownloadRepository.DEFAULT_PIN }
        }

        @JvmStatic
        fun checkAdultCategory(viewModel: MoviesViewModel, name: String): Boolean = viewModel.checkAdultCategory(name)

        @JvmStatic
        fun isKidsCategory(viewModel: MoviesViewModel, name: String): Boolean = viewModel.isKidsCategory(name)

        /**
         * Unlike the member resolveBlockedCategories, this ignores PIN unlocks and applies only
         * the settings.
         */
        @JvmStatic
        fun resolveBlockedCategories(
            viewModel: MoviesViewModel,
            categories: List<MovieCategory>,
            parentalControlsEnabled: Boolean,
            autoBlockAdultCategories: Boolean,
            blockedIds: Set<String>,
        ): Set<String> = viewModel.computeBlockedCategoryIds(categories, parentalControlsEnabled, autoBlockAdultCategories, blockedIds)

        /**
         * Assigns without reloading the shown category; refreshIfSelectedFor does that separately.
         */
        @JvmStatic
        fun setFavoriteStreamIds(viewModel: MoviesViewModel, ids: Set<Int>) {
            viewModel.favoriteIds = ids
        }

        @JvmStatic
        fun setRecentStreamIds(viewModel: MoviesViewModel, ids: List<Int>) {
            viewModel.recentStreamIds = ids
        }

        @JvmStatic
        fun refreshIfSelectedFor(viewModel: MoviesViewModel, categoryId: String) = viewModel.refreshCategoryIfSelected(categoryId)

        @JvmStatic
        fun prefetchPostersFor(viewModel: MoviesViewModel, items: List<MovieItem>) = viewModel.prefetchPosters(items)

        /**
         * These ids are handled in requestCategoryLoad rather than by the repository.
         */
        const val CONTINUE_WATCHING_CATEGORY_ID = "__continue_watching__"
        const val FAVORITES_CATEGORY_ID = "__favorites__"
        const val RECENTLY_ADDED_CATEGORY_ID = "__recently_added__"
        private const val TAG = "MoviesViewModel"
        /**
         * Used for both the first page and each onLoadMore step.
         */
        private const val PAGE_SIZE = 20
        private const val RECENTLY_ADDED_LIMIT = 50
    }
}

package app.player

/**
 * The movie screen's state. The first 31 properties keep the order the Java callers' positional
 * [copy] (with its mask) uses.
 */
data class MoviesUiState(
    @JvmField val categories: List<MovieCategory> = emptyList(),
    @JvmField val selectedCategory: MovieCategory? = null,
    @JvmField val isLoading: Boolean = false,
    @JvmField val searchResults: List<MovieItem> = emptyList(),
    @JvmField val searchQuery: String = "",
    /** The movies shown for the selected category (the pages loaded so far). */
    @JvmField val categoryMovies: List<MovieItem> = emptyList(),
    /** All movies of the selected category, for paging. */
    @JvmField val allMovies: List<MovieItem> = emptyList(),
    @JvmField val isLoadingMore: Boolean = false,
    @JvmField val hasMorePages: Boolean = false,
    @JvmField val currentPage: Int = 0,
    @JvmField val focusedIndex: Int = 0,
    /** Watched fraction (0..1) by stream id. */
    @JvmField val progressMap: Map<Int, Float> = emptyMap(),
    @JvmField val errorMessage: String? = null,
    @JvmField val pinProtectionEnabled: Boolean = false,
    @JvmField val adultLockEnabled: Boolean = false,
    @JvmField val hideLockedCategories: Boolean = false,
    /** The categories locked by hand in the settings. */
    @JvmField val blockedVodCategoryIds: Set<String> = emptySet(),
    /** The categories the parental controls lock (by hand, or adult ones with the auto-block). */
    @JvmField val lockedCategoryIds: Set<String> = emptySet(),
    @JvmField val showPinDialog: Boolean = false,
    @JvmField val pendingCategoryId: String? = null,
    @JvmField val pinError: String? = null,
    @JvmField val isSearchActive: Boolean = false,
    @JvmField val searchError: String? = null,
    @JvmField val scrollPosition: ScrollPosition? = null,
    @JvmField val showMovieDetails: Boolean = false,
    @JvmField val selectedStreamId: Int? = null,
    @JvmField val unlockedCategoryIds: Set<String> = emptySet(),
    /** Ids the adult lock filters out of the list. */
    @JvmField val filterOptions: Set<String> = emptySet(),
    @JvmField val isSearching: Boolean = false,
    @JvmField val kidsModeEnabled: Boolean = false,
    /** In kids mode, the categories shown (allowed or kids by name). */
    @JvmField val kidsCategoryIds: Set<String> = emptySet(),
    @JvmField val cloudFavoritesEnabled: Boolean = false,
    /** The locked categories not unlocked by the PIN now. */
    @JvmField val blockedCategoryIds: Set<String> = emptySet(),
) {
    // These derived fields are set from the constructor values when the object is built. They are
    // not constructor parameters, so every copy recomputes them, and equals and hashCode ignore
    // them.
    @JvmField val movies: List<MovieItem> = categoryMovies

    // Null when no category is selected.
    @JvmField val selectedCategoryId: String? = selectedCategory?.id

    @JvmField val parentalControlEnabled: Boolean = pinProtectionEnabled

    /** The categories left out of the list: the locked ones when locked categories are hidden. */
    @JvmField val hiddenCategoryIds: Set<String> = if (hideLockedCategories) lockedCategoryIds else emptySet()

    /** What the screen's query sync follows: the selected category and the search query. */
    @JvmField val selectionKey: String = (selectedCategory?.id ?: "") + "|" + searchQuery

    /** The categories the list shows: kids mode's own, without the hidden and adult-filtered ones. */
    val visibleCategories: List<MovieCategory>
        get() = categories.filter {
            // A category must be neither hidden nor adult-filtered. In kids mode with a non-empty
            // kids list, only listed ids and ids starting with "__" pass. An empty kids list lets
            // everything through.
            it.id !in hiddenCategoryIds && it.id !in filterOptions &&
                (!kidsModeEnabled || kidsCategoryIds.isEmpty() || it.id in kidsCategoryIds || it.id.startsWith("__"))
        }

    companion object {
        /** The compiled copy with a mask: bit i set keeps the current value of parameter i + 1. */
        @JvmStatic
        fun copy(
            s: MoviesUiState, categories: List<MovieCategory>?, selectedCategory: MovieCategory?, isLoading: Boolean,
            searchResults: List<MovieItem>?, searchQuery: String?, categoryMovies: List<MovieItem>?,
            allMovies: List<MovieItem>?, isLoadingMore: Boolean, hasMorePages: Boolean, currentPage: Int,
            focusedIndex: Int, progressMap: Map<Int, Float>?, errorMessage: String?, pinProtectionEnabled: Boolean,
            adultLockEnabled: Boolean, hideLockedCategories: Boolean, blockedVodCategoryIds: Set<String>?,
            lockedCategoryIds: Set<String>?, showPinDialog: Boolean, pendingCategoryId: String?, pinError: String?,
            isSearchActive: Boolean, searchError: String?, scrollPosition: ScrollPosition?, showMovieDetails: Boolean,
            selectedStreamId: Int?, unlockedCategoryIds: Set<String>?, filterOptions: Set<String>?,
            isSearching: Boolean, kidsModeEnabled: Boolean, kidsCategoryIds: Set<String>?, mask: Int,
        ): MoviesUiState {
            // Example: mask 0b101 keeps categories and isLoading and takes every other field from
            // the arguments.
            fun keep(i: Int) = mask and (1 shl i) != 0
            // blockedCategoryIds and cloudFavoritesEnabled have no parameter here, so they always
            // come from s. A list, set, map or searchQuery that is not kept must be non-null, or
            // !! throws NullPointerException.
            return s.copy(
                categories = if (keep(0)) s.categories else categories!!,
                selectedCategory = if (keep(1)) s.selectedCategory else selectedCategory,
                isLoading = if (keep(2)) s.isLoading else isLoading,
                searchResults = if (keep(3)) s.searchResults else searchResults!!,
                searchQuery = if (keep(4)) s.searchQuery else searchQuery!!,
                categoryMovies = if (keep(5)) s.categoryMovies else categoryMovies!!,
                allMovies = if (keep(6)) s.allMovies else allMovies!!,
                isLoadingMore = if (keep(7)) s.isLoadingMore else isLoadingMore,
                hasMorePages = if (keep(8)) s.hasMorePages else hasMorePages,
                currentPage = if (keep(9)) s.currentPage else currentPage,
                focusedIndex = if (keep(10)) s.focusedIndex else focusedIndex,
                progressMap = if (keep(11)) s.progressMap else progressMap!!,
                errorMessage = if (keep(12)) s.errorMessage else errorMessage,
                pinProtectionEnabled = if (keep(13)) s.pinProtectionEnabled else pinProtectionEnabled,
                adultLockEnabled = if (keep(14)) s.adultLockEnabled else adultLockEnabled,
                hideLockedCategories = if (keep(15)) s.hideLockedCategories else hideLockedCategories,
                blockedVodCategoryIds = if (keep(16)) s.blockedVodCategoryIds else blockedVodCategoryIds!!,
                lockedCategoryIds = if (keep(17)) s.lockedCategoryIds else lockedCategoryIds!!,
                showPinDialog = if (keep(18)) s.showPinDialog else showPinDialog,
                pendingCategoryId = if (keep(19)) s.pendingCategoryId else pendingCategoryId,
                pinError = if (keep(20)) s.pinError else pinError,
                isSearchActive = if (keep(21)) s.isSearchActive else isSearchActive,
                searchError = if (keep(22)) s.searchError else searchError,
                scrollPosition = if (keep(23)) s.scrollPosition else scrollPosition,
                showMovieDetails = if (keep(24)) s.showMovieDetails else showMovieDetails,
                selectedStreamId = if (keep(25)) s.selectedStreamId else selectedStreamId,
                unlockedCategoryIds = if (keep(26)) s.unlockedCategoryIds else unlockedCategoryIds!!,
                filterOptions = if (keep(27)) s.filterOptions else filterOptions!!,
                isSearching = if (keep(28)) s.isSearching else isSearching,
                kidsModeEnabled = if (keep(29)) s.kidsModeEnabled else kidsModeEnabled,
                kidsCategoryIds = if (keep(30)) s.kidsCategoryIds else kidsCategoryIds!!,
            )
        }
    }
}

package app.player

/**
 * The series screen's state. The first 32 properties keep the order the Java callers' positional
 * [copy] (with its mask) uses.
 */
data class SeriesUiState(
    @JvmField val categories: List<SeriesCategory> = emptyList(),
    @JvmField val selectedCategory: SeriesCategory? = null,
    @JvmField val isLoading: Boolean = false,
    @JvmField val searchResults: List<SeriesItem> = emptyList(),
    @JvmField val searchQuery: String = "",
    /** The series shown for the selected category (the pages loaded so far). */
    @JvmField val series: List<SeriesItem> = emptyList(),
    /** All series of the selected category, for paging. */
    @JvmField val allSeries: List<SeriesItem> = emptyList(),
    @JvmField val isLoadingMore: Boolean = false,
    @JvmField val hasMorePages: Boolean = false,
    @JvmField val currentPage: Int = 0,
    @JvmField val focusedIndex: Int = 0,
    /** Watched fraction (0..1) by series id, from its episode played last. */
    @JvmField val progressMap: Map<Int, Float> = emptyMap(),
    @JvmField val selectedSeries: SeriesItem? = null,
    @JvmField val errorMessage: String? = null,
    @JvmField val pinProtectionEnabled: Boolean = false,
    @JvmField val adultLockEnabled: Boolean = false,
    @JvmField val hideLockedCategories: Boolean = false,
    /** The series categories locked by hand in the settings. */
    @JvmField val blockedSeriesCategoryIds: Set<String> = emptySet(),
    /** The categories the parental controls lock (by hand, or adult ones with the auto-block). */
    @JvmField val lockedCategoryIds: Set<String> = emptySet(),
    @JvmField val showPinDialog: Boolean = false,
    @JvmField val pendingCategoryId: String? = null,
    @JvmField val pinError: String? = null,
    @JvmField val isSearchActive: Boolean = false,
    @JvmField val searchError: String? = null,
    @JvmField val scrollPosition: ScrollPosition? = null,
    @JvmField val showSeriesDetails: Boolean = false,
    @JvmField val selectedSeriesId: Int? = null,
    @JvmField val unlockedCategoryIds: Set<String> = emptySet(),
    @JvmField val filterOptions: Set<String> = emptySet(),
    @JvmField val isSearching: Boolean = false,
    @JvmField val kidsModeEnabled: Boolean = false,
    /** In kids mode, the categories shown (allowed or kids by name). */
    @JvmField val kidsCategoryIds: Set<String> = emptySet(),
    /** The selected series' seasons and episodes (get_series_info). */
    @JvmField val details: SeriesDetails? = null,
    @JvmField val selectedSeason: Int? = null,
    @JvmField val isLoadingDetails: Boolean = false,
    @JvmField val detailsError: String? = null,
) {
    /** What the screen's query sync follows: the selected category and the search query. */
    @JvmField val selectionKey: String = (selectedCategory?.id ?: "") + "|" + searchQuery

    /** The categories left out of the list: the locked ones when locked categories are hidden. */
    @JvmField val hiddenCategoryIds: Set<String> = if (hideLockedCategories) lockedCategoryIds else emptySet()

    /** The categories the list shows: kids mode's own, without the hidden ones. */
    val visibleCategories: List<SeriesCategory>
        get() = categories.filter {
            // A category shows only if it is neither hidden nor in filterOptions. Locked
            // categories stay unless hideLockedCategories is set. In kids mode a category must
            // also be in kidsCategoryIds or be a made-up one whose id starts with "__". For
            // example, with kids mode on, an unlocked provider category missing from
            // kidsCategoryIds is dropped.
            it.id !in hiddenCategoryIds && it.id !in filterOptions &&
                (!kidsModeEnabled || it.id in kidsCategoryIds || it.id.startsWith("__"))
        }

    /** The episodes of the selected season. */
    val seasonEpisodes: List<SeriesStream>
        get() = details?.episodes?.get(selectedSeason ?: details.seasons.firstOrNull()?.seasonNumber).orEmpty()

    // Only the first 32 properties, up to kidsCategoryIds, can be set here. details,
    // selectedSeason, isLoadingDetails and detailsError always keep their current values.
    companion object {
        /** The compiled copy with a mask: bit i set keeps the current value of parameter i + 1. */
        @JvmStatic
        fun copy(
            s: SeriesUiState, categories: List<SeriesCategory>?, selectedCategory: SeriesCategory?, isLoading: Boolean,
            searchResults: List<SeriesItem>?, searchQuery: String?, series: List<SeriesItem>?, allSeries: List<SeriesItem>?,
            isLoadingMore: Boolean, hasMorePages: Boolean, currentPage: Int, focusedIndex: Int, progressMap: Map<Int, Float>?,
            selectedSeries: SeriesItem?, errorMessage: String?, pinProtectionEnabled: Boolean, adultLockEnabled: Boolean,
            hideLockedCategories: Boolean, blockedSeriesCategoryIds: Set<String>?, lockedCategoryIds: Set<String>?,
            showPinDialog: Boolean, pendingCategoryId: String?, pinError: String?, isSearchActive: Boolean,
            searchError: String?, scrollPosition: ScrollPosition?, showSeriesDetails: Boolean, selectedSeriesId: Int?,
            unlockedCategoryIds: Set<String>?, filterOptions: Set<String>?, isSearching: Boolean, kidsModeEnabled: Boolean,
            kidsCategoryIds: Set<String>?, mask: Int,
        ): SeriesUiState {
            // Bit i belongs to the (i + 1)th parameter after s. For example, mask 5 (bits 0 and 2)
            // keeps categories and isLoading and takes selectedCategory from its argument. Bit 31
            // is the sign bit, so any negative mask keeps kidsCategoryIds.
            fun keep(i: Int) = mask and (1 shl i) != 0
            // A cleared bit for a non-null list, set or string whose argument is null throws
            // NullPointerException at its !!. Nullable properties take a null as given. copy runs
            // the constructor again, so selectionKey and hiddenCategoryIds are computed anew from
            // the result.
            return s.copy(
                categories = if (keep(0)) s.categories else categories!!,
                selectedCategory = if (keep(1)) s.selectedCategory else selectedCategory,
                isLoading = if (keep(2)) s.isLoading else isLoading,
                searchResults = if (keep(3)) s.searchResults else searchResults!!,
                searchQuery = if (keep(4)) s.searchQuery else searchQuery!!,
                series = if (keep(5)) s.series else series!!,
                allSeries = if (keep(6)) s.allSeries else allSeries!!,
                isLoadingMore = if (keep(7)) s.isLoadingMore else isLoadingMore,
                hasMorePages = if (keep(8)) s.hasMorePages else hasMorePages,
                currentPage = if (keep(9)) s.currentPage else currentPage,
                focusedIndex = if (keep(10)) s.focusedIndex else focusedIndex,
                progressMap = if (keep(11)) s.progressMap else progressMap!!,
                selectedSeries = if (keep(12)) s.selectedSeries else selectedSeries,
                errorMessage = if (keep(13)) s.errorMessage else errorMessage,
                pinProtectionEnabled = if (keep(14)) s.pinProtectionEnabled else pinProtectionEnabled,
                adultLockEnabled = if (keep(15)) s.adultLockEnabled else adultLockEnabled,
                hideLockedCategories = if (keep(16)) s.hideLockedCategories else hideLockedCategories,
                blockedSeriesCategoryIds = if (keep(17)) s.blockedSeriesCategoryIds else blockedSeriesCategoryIds!!,
                lockedCategoryIds = if (keep(18)) s.lockedCategoryIds else lockedCategoryIds!!,
                showPinDialog = if (keep(19)) s.showPinDialog else showPinDialog,
                pendingCategoryId = if (keep(20)) s.pendingCategoryId else pendingCategoryId,
                pinError = if (keep(21)) s.pinError else pinError,
                isSearchActive = if (keep(22)) s.isSearchActive else isSearchActive,
                searchError = if (keep(23)) s.searchError else searchError,
                scrollPosition = if (keep(24)) s.scrollPosition else scrollPosition,
                showSeriesDetails = if (keep(25)) s.showSeriesDetails else showSeriesDetails,
                selectedSeriesId = if (keep(26)) s.selectedSeriesId else selectedSeriesId,
                unlockedCategoryIds = if (keep(27)) s.unlockedCategoryIds else unlockedCategoryIds!!,
                filterOptions = if (keep(28)) s.filterOptions else filterOptions!!,
                isSearching = if (keep(29)) s.isSearching else isSearching,
                kidsModeEnabled = if (keep(30)) s.kidsModeEnabled else kidsModeEnabled,
                kidsCategoryIds = if (keep(31)) s.kidsCategoryIds else kidsCategoryIds!!,
            )
        }
    }
}

package app.player

/** The live item the live TV screen, the OSD and the live player pass around: a live channel. */
typealias MediaItem2 = LiveChannel

/** The live TV screen's state (LiveTVViewModel). */
data class LiveTvUiState(
    val branding: Branding? = null,
    val categories: List<MovieCategory> = emptyList(),
    val selectedCategoryId: String? = null,
    val filteredChannels: List<MediaItem2> = emptyList(),
    val selectedChannel: MediaItem2? = null,
    val favoriteIds: Set<Int> = emptySet(),
    val isFavoritesLoading: Boolean = false,
    val isCategoriesLoading: Boolean = false,
    val isChannelsLoading: Boolean = false,
    val isRefreshingStreams: Boolean = false,
    val isSearching: Boolean = false,
    val searchQuery: String = "",
    val searchResults: List<MediaItem2> = emptyList(),
    val isSearchLoading: Boolean = false,
    val parentalEnabled: Boolean = false,
    val protectedCategories: Set<String> = emptySet(),
    val isPinPrompting: Boolean = false,
    val pendingCategory: String? = null,
    val pinError: String? = null,
    val playbackUrl: String? = null,
    val isPlaybackLoading: Boolean = false,
    val playbackError: String? = null,
    val playbackNotice: String? = null,
    val error: String? = null,
)

/**
 * One entry of a live stream cache, reused while young enough: a channel's stream URL
 * (LiveTVViewModel, LiveFavoritesViewModel) or a category's streams (LiveTVRefreshContinuation).
 */
data class CachedStream(val streamUrl: String, val cachedAt: Long, val streams: List<MediaItem2> = emptyList()) {
    constructor(streams: List<MediaItem2>, timestamp: Long) : this("", timestamp, streams)

    val url: String get() = streamUrl
    val timestamp: Long get() = cachedAt
}

typealias StreamCacheEntry = CachedStream

/** True for a category name that reads as adult content ("Adultos XXX", "18+", "Porn"...). */
fun looksLikeAdultCategory(name: String?): Boolean {
    val normalized = name?.trim()?.lowercase().orEmpty()
    if (normalized.isEmpty()) return false
    return normalized.contains("adult") ||
        normalized.contains("xxx") ||
        normalized.contains("18+") ||
        normalized.contains("18 ") ||
        normalized.contains("porno") ||
        normalized.contains("porn")
}

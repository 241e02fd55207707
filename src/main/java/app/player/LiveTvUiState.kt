package app.player

/** The live item the live TV screen, the OSD and the live player pass around: a live channel. */
typealias LiveItem = LiveChannel

/** The live TV screen's state (LiveTVViewModel). */
data class LiveTvUiState(
    val branding: Branding? = null,
    val categories: List<MovieCategory> = emptyList(),
    val selectedCategoryId: String? = null,
    val filteredChannels: List<LiveItem> = emptyList(),
    val selectedChannel: LiveItem? = null,
    val favoriteIds: Set<Int> = emptySet(),
    val isFavoritesLoading: Boolean = false,
    val isCategoriesLoading: Boolean = false,
    val isChannelsLoading: Boolean = false,
    val isRefreshingStreams: Boolean = false,
    val isSearching: Boolean = false,
    val searchQuery: String = "",
    val searchResults: List<LiveItem> = emptyList(),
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
) {
    /**
     * Position n is tested against bit n − 1. Mask 256 (bit 8) keeps isCategoriesLoading and takes
     * isChannelsLoading from the argument, and mask 768 keeps both. Every other field is copied
     * from s untouched, whatever the mask says.
     */
    companion object {
        /**
         * The compiled copy as ViewModelSuspendLambda case 10 calls it (29 positions and a mask; a set
         * bit keeps the current value). The load sets positions 9 and 10, the categories' and the
         * channels' loading flags; the other positions have no field here and are kept.
         */
        @JvmStatic
        fun copy(
            s: LiveTvUiState, p1: Any?, p2: Any?, p3: Any?, p4: Any?, p5: Any?, p6: Any?, p7: Any?, p8: Any?,
            isCategoriesLoading: Boolean, isChannelsLoading: Boolean, p11: Boolean, p12: Any?, p13: Any?, p14: Any?,
            p15: Boolean, p16: Boolean, p17: Any?, p18: Any?, p19: Boolean, p20: Boolean, p21: Boolean, p22: Boolean,
            p23: Any?, p24: Any?, p25: Boolean, p26: Any?, p27: Any?, p28: Boolean, p29: Any?, mask: Int,
        ): LiveTvUiState = s.copy(
            isCategoriesLoading = if (mask and (1 shl 8) != 0) s.isCategoriesLoading else isCategoriesLoading,
            isChannelsLoading = if (mask and (1 shl 9) != 0) s.isChannelsLoading else isChannelsLoading,
        )
    }
}

/**
 * One entry of a live stream cache, reused while young enough: a channel's stream URL
 * (LiveTVViewModel, LiveFavoritesViewModel) or a category's streams (CategoryStreamsRefresh).
 */
data class CachedStream(val streamUrl: String, val cachedAt: Long, val streams: List<LiveItem> = emptyList()) {
    /**
     * Category entries carry no URL: streamUrl is the empty string, and only the streams and the
     * time are set.
     */
    constructor(streams: List<LiveItem>, timestamp: Long) : this("", timestamp, streams)

    /**
     * url and timestamp are read-only names for streamUrl and cachedAt and always return the same
     * values.
     */
    val url: String get() = streamUrl
    val timestamp: Long get() = cachedAt
}

typealias StreamCacheEntry = CachedStream

/** True for a category name that reads as adult content ("Adultos XXX", "18+", "Porn"...). */
fun looksLikeAdultCategory(name: String?): Boolean {
    // Null, empty and whitespace-only names all normalise to the empty string and are rejected.
    // Lowercasing makes every match case-insensitive.
    val normalized = name?.trim()?.lowercase().orEmpty()
    if (normalized.isEmpty()) return false
    // Each check is a substring test anywhere in the name. Because the name is trimmed, "18 "
    // needs a character after it: "18 anos" matches, but a name ending in "18" does not.
    return normalized.contains("adult") ||
        normalized.contains("xxx") ||
        normalized.contains("18+") ||
        normalized.contains("18 ") ||
        normalized.contains("porno") ||
        normalized.contains("porn")
}

package app.player

import com.torbevio.cbplayer.core.favorites.FavoriteItem

/** The dashboard: the account, the catalogue's movie categories, the favourites and the sections open. */
data class DashboardUiState(
    val userName: String? = null,
    val displayName: String? = null,
    val serverName: String? = null,
    val expiresAt: Long = 0L,
    val isLoading: Boolean = false,
    val isRefreshing: Boolean = false,
    val kidsModeEnabled: Boolean = false,
    val errorMessage: String? = null,
    val notifications: List<String> = emptyList(),
    val categories: List<*> = emptyList<Any>(),
    val favorites: List<FavoriteItem> = emptyList(),
    val continueWatching: List<Any> = emptyList(),
    val banners: List<Any> = emptyList(),
    @JvmField val flags: SectionFlags = SectionFlags(),
) {
    /**
     * Which sections the catalogue has, as the section guard reads them: hasWarning movies, hasAlert
     * series, isReady live channels.
     */
    data class SectionFlags(
        @JvmField val hasWarning: Boolean = false,
        @JvmField val hasAlert: Boolean = false,
        @JvmField val isReady: Boolean = false,
    ) {
        /**
         * Movies, series and live channels map to hasWarning, hasAlert and isReady, in that order.
         */
        constructor(progress: ProgressSnapshot) : this(progress.metaHasMovies, progress.metaHasSeries, progress.metaHasLiveChannels)
    }

    companion object {
        /**
         * copy in its compiled form (`copy$default`): the values by position, then two masks whose set bits
         * keep the field of [state] at that position. Positions past this class's fields are ignored.
         */
        @JvmStatic
        fun copy(state: DashboardUiState, vararg args: Any?): DashboardUiState {
            // The last two arguments are the masks and must be Ints. Fields 0 to 31 use the first
            // mask.
            val masks = args.takeLast(2).map { it as Int }
            // Bit i % 32 of mask i / 32 is checked. Field 13 is kept when bit 0x2000 of the first
            // mask is set.
            fun <T> at(i: Int, current: T): T =
                if (masks[i / 32] and (1 shl (i % 32)) != 0) current else {
                    @Suppress("UNCHECKED_CAST")
                    args[i] as T
                }
            // The order matches the constructor, so reordering a field changes which position each
            // argument stands for.
            return DashboardUiState(
                at(0, state.userName), at(1, state.displayName), at(2, state.serverName), at(3, state.expiresAt),
                at(4, state.isLoading), at(5, state.isRefreshing), at(6, state.kidsModeEnabled), at(7, state.errorMessage),
                at(8, state.notifications), at(9, state.categories), at(10, state.favorites), at(11, state.continueWatching),
                at(12, state.banners), at(13, state.flags),
            )
        }
    }
}

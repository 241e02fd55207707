package com.torbevio.cbplayer.core.favorites

import com.torbevio.cbplayer.core.cache.PlaybackEntry

/**
 * The filters the Java collectors apply to a favourites list: [movieFilter] keeps the movies,
 * [seriesFilter] the series; and to the playback history: [recentFilter] keeps the movies, [recentMapper]
 * gives an entry's content id, [progressFilter] keeps the movies with a position and a duration.
 */
class FavoritePredicates private constructor(private val type: FavoriteType?, private val kind: Int = FAVORITE) : (Any?) -> Any? {
    /**
     * kind picks the test, and each kind casts its item, so a list of another element type throws
     * ClassCastException. The filters give a Boolean; recentMapper gives the contentId.
     */
    override fun invoke(item: Any?): Any? = when (kind) {
        RECENT -> (item as PlaybackEntry).mediaType == "movie"
        CONTENT_ID -> (item as PlaybackEntry).contentId
        PROGRESS -> (item as PlaybackEntry).let { it.mediaType == "movie" && it.positionMs > 0L && it.durationMs > 0L }
        else -> (item as FavoriteItem).type == type
    }

    companion object {
        @JvmField
        val movieFilter = FavoritePredicates(FavoriteType.MOVIE)

        @JvmField
        val seriesFilter = FavoritePredicates(FavoriteType.SERIES)

        /**
         * FAVORITE compares the favourite's type with [type]. The other kinds ignore [type], which
         * is null for them.
         */
        private const val FAVORITE = 0
        private const val RECENT = 1
        private const val CONTENT_ID = 2
        private const val PROGRESS = 3

        @JvmField
        val recentFilter = FavoritePredicates(null, RECENT)

        @JvmField
        val recentMapper = FavoritePredicates(null, CONTENT_ID)

        @JvmField
        val progressFilter = FavoritePredicates(null, PROGRESS)
    }
}

package app.player

// The movie screen's caches of TMDB data; each entry carries the time it was stored.

/** A movie's details as stored. */
data class DetailsCacheEntry(val details: TmdbDetails, val timestamp: Long)

/** A movie's trailer key (null when it has none) as stored. */
data class MovieCacheEntry(val data: String?, val timestamp: Long)

/** Something fetched on the way, kept with its time. */
data class TimedCacheEntry(val data: Any?, val timestamp: Long)

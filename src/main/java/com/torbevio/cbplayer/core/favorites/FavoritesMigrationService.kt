package com.torbevio.cbplayer.core.favorites

import app.player.FavoriteMatchCoroutine
import app.player.LiveChannel
import app.player.MovieItem
import app.player.RemoteApiHolder
import app.player.TitleFilterCoroutine
import app.player.XtreamContentRepository
import com.torbevio.cbplayer.core.cache.CachedSeries
import java.text.Normalizer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withContext

/**
 * Carries favourites over to another server (a DNS or server change): each favourite is matched by
 * its title to the new server's movies, series and live channels.
 */
class FavoritesMigrationService(
    private val favoritesRepository: FavoritesRepository,
    private val remoteApiHolder: RemoteApiHolder,
    private val contentRepository: XtreamContentRepository,
    private val backupService: FavoritesBackupService,
) {
    /** A title reduced for matching: no accents, brackets, quality tags or punctuation, lower case. */
    fun normalizeTitle(title: String?): String {
        // Accents go before the non-alphanumeric pass, so "é" becomes "e" rather than a space.
        val plain = Normalizer.normalize(title ?: "", Normalizer.Form.NFD).replace(Regex("\\p{M}+"), "").lowercase()
        // Brackets go while they can still be found, before punctuation is stripped. Quality tags
        // go after, once words are space-separated. Example: "Pelé HD [Leg]" gives "pele".
        return plain.replace(Regex("\\[.*?]|\\(.*?\\)"), " ")
            .replace(Regex("[^a-z0-9]+"), " ")
            .replace(QUALITY, " ")
            .replace(Regex("\\s+"), " ").trim()
    }

    fun findBestLiveChannelMatch(title: String, candidates: List<LiveChannel>): LiveChannel? = best(title, candidates) { it.name }

    fun findBestMovieMatch(title: String, candidates: List<MovieItem>): MovieItem? = best(title, candidates) { it.name }

    fun findBestSeriesMatch(title: String, candidates: List<CachedSeries>): CachedSeries? = best(title, candidates) { it.name }

    /** The candidate whose normalised name is [title]'s, else the closest in length that contains it or is contained in it. */
    private fun <T> best(title: String, candidates: List<T>, name: (T) -> String): T? {
        val wanted = normalizeTitle(title)
        // A title that normalises to nothing matches nothing.
        if (wanted.isEmpty()) return null
        var found: T? = null
        var bestScore = 0.0
        for (candidate in candidates) {
            val have = normalizeTitle(name(candidate))
            if (have.isEmpty()) continue
            // An exact match scores 2.0, above any containment ratio, which stays below 1.
            // Example: "matrix" inside "matrix reloaded" scores 6/15 = 0.4.
            val score = when {
                have == wanted -> 2.0
                have.contains(wanted) || wanted.contains(have) -> minOf(have.length, wanted.length).toDouble() / maxOf(have.length, wanted.length)
                else -> 0.0
            }
            // The test is strictly greater, so on a tie the earlier candidate stays, and a score
            // of 0 is never picked.
            if (score > bestScore) {
                bestScore = score
                found = candidate
            }
        }
        return found
    }

    /**
     * Whether the current user's favourites can follow a move of the server to [dnsHost] as they
     * are: every favourite's id is in the catalogue now stored, under the same title.
     */
    suspend fun canAutoMigrateDnsChange(dnsHost: String?): Boolean {
        if (dnsHost.isNullOrBlank()) return false
        val favorites = favoritesRepository.getFavorites(favoritesRepository.getCurrentUserKey(), false)
        var matched = 0
        for (favorite in favorites) {
            val name = when (favorite.type) {
                // Each favourite takes the first emission of the catalogue flow again.
                FavoriteType.MOVIE -> contentRepository.getMovies(null).first().firstOrNull { it.streamId == favorite.streamId }?.name
                FavoriteType.LIVE -> contentRepository.liveStreams().first().firstOrNull { it.streamId == favorite.streamId }?.name
                FavoriteType.SERIES -> contentRepository.seriesCatalog().first().firstOrNull { it.seriesId == favorite.streamId }?.name
            }
            if (name != null && normalizeTitle(name) == normalizeTitle(favorite.title)) matched++
        }
        // With no favourites this is true (0 of 0). A favourite whose id is no longer in the
        // catalogue counts against it.
        return matched == favorites.size
    }

    /**
     * Matches [fromKey]'s favourites to the catalogue now stored (the new server's) and keeps the
     * matches under [toKey], once each; those with no match are left out and returned. When the device has a
     * backup id, [fromKey]'s favourites are backed up first.
     */
    suspend fun migrateFavorites(fromKey: String, toKey: String): MigrationResult {
        // Reading makes [fromKey] the current user key until replaceFavorites makes [toKey]
        // current.
        val favorites = favoritesRepository.getFavorites(fromKey, false)
        // A failed backup does not stop the migration, since backupFavorites returns failures
        // instead of throwing, except on cancellation.
        remoteApiHolder.deviceId()?.let { backupService.backupFavorites(it, fromKey) }
        val movies = contentRepository.getMovies(null).first()
        val channels = contentRepository.liveStreams().first()
        val series = contentRepository.seriesCatalog().first()
        val migrated = mutableListOf<FavoriteItem>()
        val unmatched = mutableListOf<FavoriteItem>()
        for (favorite in favorites) {
            val title = normalizeTitle(favorite.title)
            val match: FavoriteItem? = when (favorite.type) {
                // The variant numbers differ between filter and match. Movies are 0 for the filter
                // and 1 for the match, and channels the reverse.
                FavoriteType.MOVIE -> match<MovieItem>(favorite, filter(movies, title, 0), 1)
                    ?.let { favorite.copy(streamId = it.streamId, title = it.name, poster = it.streamIcon, categoryId = it.categoryId) }
                FavoriteType.LIVE -> match<LiveChannel>(favorite, filter(channels, title, 1), 0)
                    ?.let { favorite.copy(streamId = it.streamId, title = it.name, poster = it.logoUrl, categoryId = it.categoryId) }
                FavoriteType.SERIES -> match<CachedSeries>(favorite, filter(series, title, 2), 2)
                    ?.let { favorite.copy(streamId = it.seriesId, title = it.name, poster = it.cover, categoryId = it.categoryId) }
            }
            // When two favourites match the same new item, only the first is kept.
            if (match == null) unmatched.add(favorite)
            else if (migrated.none { it.streamId == match.streamId && it.type == match.type }) migrated.add(match)
        }
        // [toKey]'s list is replaced even when nothing matched, which leaves it empty.
        favoritesRepository.replaceFavorites(toKey, migrated)
        return MigrationResult(migrated, unmatched)
    }

    /** The items whose name contains [title] or is contained in it (TitleFilterCoroutine: 0 movies, 1 channels, 2 series). */
    @Suppress("UNCHECKED_CAST")
    private suspend fun <T> filter(items: List<T>, title: String, kind: Int): List<T> {
        // An empty normalised title yields no candidates.
        if (title.isEmpty()) return emptyList()
        val body = TitleFilterCoroutine(items, this, title, null, kind) as suspend CoroutineScope.() -> Any?
        return withContext(Dispatchers.Default, body) as List<T>
    }

    /** The best of [candidates] for [favorite] (FavoriteMatchCoroutine: 0 channels, 1 movies, 2 series). */
    @Suppress("UNCHECKED_CAST")
    private suspend fun <T> match(favorite: FavoriteItem, candidates: List<*>, variant: Int): T? {
        // No candidates means no match, and the coroutine is not started.
        if (candidates.isEmpty()) return null
        val body = FavoriteMatchCoroutine(this, favorite, candidates, null, variant) as suspend CoroutineScope.() -> Any?
        return withContext(Dispatchers.Default, body) as T?
    }

    private companion object {
        val QUALITY = Regex("\\b(uhd|fhd|hd|sd|4k|h265|hevc|dublado|legendado|dub|leg)\\b")
    }
}

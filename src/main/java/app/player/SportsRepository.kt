package app.player

import java.time.Instant
import java.time.ZoneId
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.last
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * The matches of the synced catalogue: the EPG listings of the channels in sports categories whose
 * title names two teams ("Campeonato Brasileiro: Flamengo x Palmeiras"), one match per teams and
 * start, with every channel that shows it. The snapshot is kept in [SportsSnapshotStore].
 */
class SportsRepository(private val xtreamRepository: XtreamContentRepository) {
    private val mutex = Mutex()
    /**
     * Volatile so a reader outside the lock sees true only after the snapshot it marks has been
     * published.
     */
    @Volatile
    private var loaded = false

    suspend fun getLiveMatches(): List<SportsMatch> {
        val now = System.currentTimeMillis() / 1000
        return items("").filter { it.isAvailableAt(now) }
    }

    /** The matches starting on [date] (yyyy-MM-dd); all of them for an empty [date]. */
    suspend fun getMatches(date: String): List<SportsMatch> = items(date)

    suspend fun getMatchesByChampionship(championship: String): List<SportsMatch> {
        val wanted = LiveChannel.normalize(championship)
        return items("").filter { LiveChannel.normalize(it.championship) == wanted }
    }

    /** Reads the sports channels' EPG again. */
    suspend fun refresh() {
        // This always reloads, and the lock serialises it with a first load.
        mutex.withLock { load() }
    }

    private suspend fun items(date: String): List<SportsMatch> {
        // Checked again under the lock so that concurrent first callers load once. If load throws,
        // loaded stays false and the next call retries.
        if (!loaded) mutex.withLock { if (!loaded) load() }
        return SportsSnapshotStore.awaitItems(date)
    }

    private suspend fun load() {
        val categories = xtreamRepository.liveCategories.first().filter { isSportsCategory(it.name) }.map { it.id }.toSet()
        val listings = xtreamRepository.liveChannels.first().filter { it.categoryId in categories }.flatMap { channel ->
            val state = xtreamRepository.getShortEpg(channel.streamId, EPG_LIMIT).last()
            val entries = (state as? CategoryState.Success)?.data?.get("epg_listings") ?: emptyList()
            entries.map { it to channel.name }
        }
        // Published before loaded is set, so no reader passes the check before a snapshot exists.
        SportsSnapshotStore.publish(matchesOf(listings, ZoneId.systemDefault()))
        loaded = true
    }

    companion object {
        private const val EPG_LIMIT = 10
        private val SPORTS_WORDS = listOf("esporte", "sport", "deporte", "futebol", "futbol")
        /**
         * This splits an optional "Championship:" prefix and two teams around x, vs, vs. or ×,
         * which needs spaces on both sides. "Campeonato Brasileiro: Flamengo x Palmeiras" gives
         * "Campeonato Brasileiro", "Flamengo" and "Palmeiras"; without a prefix the championship
         * is empty.
         */
        private val MATCH = Regex("^(?:(.+?):\\s*)?(.+?)\\s+(?:x|vs\\.?|×)\\s+(.+)$", RegexOption.IGNORE_CASE)

        /**
         * The words are matched as substrings of the normalized name.
         */
        fun isSportsCategory(name: String): Boolean = LiveChannel.normalize(name).let { n -> SPORTS_WORDS.any { it in n } }

        /** The matches among [listings] (an EPG entry and its channel's name), merged per teams and start, by start. */
        fun matchesOf(listings: List<Pair<EpgEntry, String>>, zone: ZoneId): List<SportsMatch> {
            val matches = LinkedHashMap<String, SportsMatch>()
            for ((entry, channel) in listings) {
                val found = MATCH.find(entry.title.trim()) ?: continue
                val (championship, home, away) = found.destructured
                val date = Instant.ofEpochSecond(entry.start).atZone(zone).toLocalDate().toString()
                // An empty EPG id is stored as null.
                val match = SportsMatch(entry.id.ifEmpty { null }, "$home x $away", championship.trim(), entry.start, entry.end, date, listOf(channel))
                val key = match.cacheKey() ?: continue
                val known = matches[key]
                // The same teams and start on another channel keep the first listing's id and
                // championship and only add the channel, once.
                matches[key] = if (known == null) match else known.copy(channels = (known.channels + channel).distinct())
            }
            // The sort is stable, so matches with the same start keep first-seen order.
            return matches.values.sortedBy { it.start }
        }
    }
}

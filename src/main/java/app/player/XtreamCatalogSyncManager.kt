/*
 * Fills the live, VOD and series stores and the catalogue meta from the provider, running every
 * sync as a Deferred in its own IO scope. runSync skips the work when the stored meta has the
 * session's account key and is younger than MAX_AGE_MS. Otherwise it fetches live, VOD and series
 * data in that fixed order, replaces each store and publishes progress after each step. The
 * categories and meta are written last. Each call to syncCatalog or refreshCatalog starts its own
 * runSync, and nothing joins them.
 */
package app.player

import com.google.gson.JsonObject
import com.torbevio.cbplayer.core.cache.CachedLiveStream
import com.torbevio.cbplayer.core.cache.CachedSeries
import com.torbevio.cbplayer.core.cache.CachedVodStream
import com.torbevio.cbplayer.core.cache.CatalogCategory
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.withTimeoutOrNull

/**
 * Loads the provider's whole catalogue (live, VOD and series categories and streams) into the
 * DataStore caches, for the account of [channelRepository]'s session.
 */
class XtreamCatalogSyncManager(
    private val macVerifier: MacVerifier,
    private val channelRepository: ChannelRepository,
    private val channelSource: LiveChannelSource,
    private val vodStore: VodCatalogStore,
    private val seriesStore: SeriesCatalogStore,
    private val catalogSource: CatalogSource,
) {
    /**
     * Because of the SupervisorJob, one failed sync leaves the scope usable for later ones, and
     * its exception reaches only whoever awaits that Deferred.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    /**
     * Stays at zero counts and false flags until the first publish.
     */
    private val progressState = MutableStateFlow(ProgressSnapshot(0, 0, 0, false, false, false))

    /** Counts stored so far by the running (or last) sync, and what the stored meta says exists. */
    val progress: StateFlow<ProgressSnapshot> = progressState.asStateFlow()

    /** Syncs unless the stored catalogue is this account's and recent; the answer is true when it is ready. */
    fun syncCatalog(): Deferred<Boolean> = scope.async { runSync(false) }

    /** Syncs again whatever is stored. */
    fun refreshCatalog(): Deferred<Boolean> = scope.async { runSync(true) }

    /**
     * Suspends until the sync ends and rethrows its failure, such as the no-session
     * IllegalStateException from runSync.
     */
    suspend fun sync(): Boolean = syncCatalog().await()

    /** A refresh that nobody waits for (after a server switch). */
    fun syncNow(): Deferred<Boolean> = refreshCatalog()

    /**
     * True once the full catalogue of the session's account is stored; starts a sync if it is not and
     * waits for it up to [timeoutMs] (0: no limit).
     */
    suspend fun ensureFullCatalogReady(timeoutMs: Long): Boolean {
        // isComplete does not check the catalogue's age, so a catalogue older than MAX_AGE_MS
        // still returns true here.
        if (isComplete()) return true
        val running = syncCatalog()
        // On timeout only the await is dropped and false is returned. With timeoutMs 5000 and a 20
        // s sync, the answer is false after 5 s, while the sync keeps running in scope and still
        // fills the stores.
        return if (timeoutMs > 0) withTimeoutOrNull(timeoutMs) { running.await() } ?: false else running.await()
    }

    /** ensureFullCatalogReady in its compiled form, as EnsureFullCatalogReadyContinuation resumes it. */
    @JvmName("ensureFullCatalogReadyFrom")
    fun ensureFullCatalogReady(timeoutMs: Long, continuation: Continuation<Any?>): Any? {
        // Returns COROUTINE_SUSPENDED when the suspend overload suspends, otherwise its Boolean
        // directly.
        val body: suspend Long.() -> Any? = { ensureFullCatalogReady(this) }
        return body.startCoroutineUninterceptedOrReturn(timeoutMs, continuation)
    }

    private suspend fun isComplete(): Boolean {
        val session = channelRepository.session ?: return false
        val meta = catalogSource.meta()
        // lastFullSyncAtMs is set only in runSync's final meta update, so a value above 0 means a
        // sync for this key got all the way through.
        return meta.accountKey == session.accountKey() && meta.lastFullSyncAtMs > 0
    }

    private suspend fun runSync(force: Boolean): Boolean {
        // The Deferred completes exceptionally when there is no session.
        val session = channelRepository.session ?: throw IllegalStateException("no servers: no account session")
        val meta = catalogSource.meta()
        val now = System.currentTimeMillis()
        // With lastFullSyncAtMs seven hours back, the age is 25,200,000 ms, which is not below
        // 21,600,000, so a sync runs. A negative age, from a clock set back, also fails the range
        // check and forces a sync.
        if (!force && meta.accountKey == session.accountKey() && now - meta.lastFullSyncAtMs in 0 until MAX_AGE_MS) {
            publish(channelSource.count(), vodStore.count(), seriesStore.count())
            return true
        }
        val liveCategories = fetch("get_live_categories").map(::toCategory)
        val live = fetch("get_live_streams").map { toLiveStream(it, channelRepository.streamUrl("live", it.int("stream_id"), "ts")) }
        // All three stores and the meta get the same now.
        channelSource.replace(live, now)
        // Kinds not fetched yet are published as 0.
        publish(live.size, 0, 0)
        val vodCategories = fetch("get_vod_categories").map(::toCategory)
        val movies = fetch("get_vod_streams").map(::toVodStream)
        vodStore.replace(movies, now)
        publish(live.size, movies.size, 0)
        val seriesCategories = fetch("get_series_categories").map(::toCategory)
        val series = fetch("get_series").map(::toSeries)
        seriesStore.replace(series, now)
        // If a fetch throws before this point, the stores already replaced keep the new data while
        // the meta keeps the old account key and times.
        catalogSource.update {
            it.clearLiveCategories().addAllLiveCategories(liveCategories)
                .clearVodCategories().addAllVodCategories(vodCategories)
                .clearSeriesCategories().addAllSeriesCategories(seriesCategories)
                .setLastFullSyncAtMs(now).setLastRefreshAtMs(now)
                .setHasLiveChannels(live.isNotEmpty()).setHasMovies(movies.isNotEmpty()).setHasSeries(series.isNotEmpty())
                .setAccountKey(session.accountKey()).setServerUrl(session.baseUrl())
        }
        publish(live.size, movies.size, series.size)
        return true
    }

    private suspend fun publish(live: Int, movies: Int, series: Int) {
        val meta = catalogSource.meta()
        // Counts come from the arguments but flags from the stored meta, so during a sync the
        // flags still describe the previous one until the final publish.
        progressState.value = ProgressSnapshot(live, movies, series, meta.hasLiveChannels, meta.hasMovies, meta.hasSeries)
    }

    private suspend fun fetch(action: String): List<JsonObject> {
        // Live streams go through LiveStreamsRequest with no category, meaning all of them. Every
        // other action goes through fetch with no category_id.
        val result = channelRepository.withServerFallback(action, true) { api, c ->
            if (action == "get_live_streams") LiveStreamsRequest(null)(api, c)
            else api.fetch(c.username(), c.password(), action, null)
        }
        return ChannelRepository.asArray(result.value)
    }

    companion object {
        /** A stored catalogue younger than this is used as it is by syncCatalog. */
        const val MAX_AGE_MS = 6 * 60 * 60 * 1000L

        /**
         * A missing or JSON-null key gives "".
         */
        internal fun JsonObject.str(key: String): String = get(key)?.takeIf { !it.isJsonNull }?.asString ?: ""
        /**
         * Any text that is not a whole number gives 0. For example, "5.0" gives 0.
         */
        internal fun JsonObject.int(key: String): Int = str(key).toIntOrNull() ?: 0
        private fun JsonObject.long(key: String): Long = str(key).toLongOrNull() ?: 0L

        fun toCategory(o: JsonObject): CatalogCategory = CatalogCategory.newBuilder()
            .setCategoryId(o.str("category_id")).setCategoryName(o.str("category_name")).setParentId(o.int("parent_id")).build()

        fun toLiveStream(o: JsonObject, streamUrl: String?): CachedLiveStream = CachedLiveStream.newBuilder()
            .setStreamId(o.int("stream_id")).setNum(o.int("num")).setName(o.str("name")).setStreamIcon(o.str("stream_icon"))
            .setEpgChannelId(o.str("epg_channel_id")).setCategoryId(o.str("category_id")).setTvArchive(o.int("tv_archive"))
            .setDirectSource(o.str("direct_source")).setAdded(o.long("added")).setStreamUrl(streamUrl ?: "").build()

        /**
         * No stream URL is stored here; getMovies builds one when the list is read.
         */
        fun toVodStream(o: JsonObject): CachedVodStream = CachedVodStream.newBuilder()
            .setStreamId(o.int("stream_id")).setNum(o.int("num")).setName(o.str("name")).setStreamIcon(o.str("stream_icon"))
            .setRating(o.str("rating")).setCategoryId(o.str("category_id")).setContainerExtension(o.str("container_extension"))
            .setAdded(o.long("added")).setDirectSource(o.str("direct_source")).build()

        /**
         * backdrop_path may be a string or an array, and an array gives its first element. The
         * release date is read from the key releaseDate, unlike the snake_case keys around it.
         */
        fun toSeries(o: JsonObject): CachedSeries = CachedSeries.newBuilder()
            .setSeriesId(o.int("series_id")).setNum(o.int("num")).setName(o.str("name")).setCover(o.str("cover"))
            .setPlot(o.str("plot")).setCast(o.str("cast")).setDirector(o.str("director")).setGenre(o.str("genre"))
            .setReleaseDate(o.str("releaseDate")).setRating(o.str("rating")).setCategoryId(o.str("category_id"))
            .setBackdropPath(o.get("backdrop_path")?.takeIf { !it.isJsonNull }?.let { if (it.isJsonArray) it.asJsonArray.firstOrNull()?.asString else it.asString } ?: "")
            .setLastModified(o.long("last_modified")).build()
    }
}

package app.player

import android.content.Context
import coil.ImageLoader
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.torbevio.cbplayer.core.cache.CachedSeries
import java.nio.charset.StandardCharsets
import java.util.Base64
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.last
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.withTimeoutOrNull

/**
 * The provider's catalogue as the screens read it: the login, the stored categories and streams of
 * the last sync, searches over them, and what is fetched on demand (a category's streams, the short
 * EPG, stream URLs).
 */
class XtreamContentRepository(
    private val channelRepository: ChannelRepository,
    private val authRepository: AuthRepository,
    private val macVerifier: MacVerifier,
    val channelSource: LiveChannelSource,
    private val vodStore: VodCatalogStore,
    private val seriesStore: SeriesCatalogStore,
    private val catalogSource: CatalogSource,
    private val imageLoader: ImageLoader,
    private val timeProvider: TimeProvider,
    private val context: Context,
) {
    /** The channel list the searches read (key null: all channels), until the stored channels change. */
    val channelCache = ChannelCache(channelSource)

    /**
     * Both getters read the sources on every access, so they follow the current sources.
     */
    val liveCategories: Flow<List<MovieCategory>> get() = catalogSource.liveCategories
    val liveChannels: Flow<List<LiveChannel>> get() = channelSource.channels

    fun liveCategories(): Flow<List<MovieCategory>> = liveCategories
    fun liveStreams(): Flow<List<LiveChannel>> = liveChannels

    fun normalize(text: String): String = LiveChannel.normalize(text)

    /**
     * Logs the account in on [serverUrl] (else the provider's first server), or on another server
     * when that one cannot be reached, and keeps it as the session; the answer is the account's
     * user_info and server_info.
     */
    suspend fun login(username: String, password: String, serverUrl: String? = null): JsonObject {
        // The server to try is the given URL, else the provider's first server, else
        // UrlDecoder.getBaseUrl().
        val server = serverUrl ?: channelRepository.servers.firstOrNull()?.baseUrl() ?: UrlDecoder.getBaseUrl()
        val result = channelRepository.authenticate(server, username, password)
        // The session keeps the server that answered, which can differ from the one tried first.
        val config = XtreamConfig(result.baseUrl, username, password)
        // The old session is compared before setSession replaces it. Logging in again to the same
        // account keeps the cached search lists; another account starts with none.
        if (channelRepository.session?.accountKey() != config.accountKey()) {
            channelCache.clear()
        }
        channelRepository.setSession(config)
        // A login answer that is not a JSON object fails here with ClassCastException.
        return result.value as JsonObject
    }

    /** The session's server first, then the provider's other servers. */
    fun sessionServers(): List<String> =
        (listOfNotNull(channelRepository.session?.baseUrl()) + channelRepository.servers.map { it.baseUrl() }).distinct()

    /** The user_info and server_info of the session's account, asked again of the provider. */
    suspend fun getSettings(accountId: String): JsonObject {
        val session = channelRepository.session ?: throw IllegalStateException("no account session for $accountId")
        return channelRepository.withServerFallback("account_info", false, session) { api, c -> api.login(c.username(), c.password()) }
            .value as JsonObject
    }

    fun searchChannels(query: String): Flow<CategoryState<List<LiveChannel>>> =
        flow { ChannelSearchEmitter(this@XtreamContentRepository, query)(this) }

    /** The VOD categories as load states: Loading, then Success with each stored list. */
    fun movieCategoriesState(): Flow<Any?> = flow { VodCategoriesEmitter(this@XtreamContentRepository).collectInto(this) }

    fun getMovieCategories(): Flow<List<MovieCategory>> = catalogSource.vodCategories

    /**
     * A null categoryId keeps every movie.
     */
    fun getMovies(categoryId: String?): Flow<List<MovieItem>> = vodStore.movies.map { list ->
        list.filter { categoryId == null || it.categoryId == categoryId }.map {
            // The URL is built per movie; without a session it is empty, and a missing extension
            // means mp4.
            MovieItem(it.streamId, it.name, it.streamIcon, it.categoryId, it.rating, it.containerExtension, it.added,
                channelRepository.streamUrl("movie", it.streamId, it.containerExtension.ifEmpty { "mp4" }) ?: "")
        }
    }

    /** The series of the last catalogue sync. */
    fun seriesCatalog(): Flow<List<CachedSeries>> = seriesStore.series

    /**
     * This reads the current stored list once and does not follow later syncs.
     */
    suspend fun getMovie(streamId: Int): MovieItem? = getMovies(null).first().firstOrNull { it.streamId == streamId }

    suspend fun findMovieByStreamId(streamId: Int): MovieItem? = getMovie(streamId)

    /** findMovieByStreamId in its compiled form, as FindMovieByStreamIdContinuation resumes it. */
    @JvmName("findMovieByStreamIdFrom")
    fun findMovieByStreamId(streamId: Int, continuation: Continuation<Any?>): Any? {
        // startCoroutineUninterceptedOrReturn returns the result at once when the body does not
        // suspend. Otherwise it returns COROUTINE_SUSPENDED and resumes the continuation later.
        val body: suspend Int.() -> Any? = { findMovieByStreamId(this) }
        return body.startCoroutineUninterceptedOrReturn(streamId, continuation)
    }

    suspend fun searchMovies(query: String): List<MovieItem> {
        val wanted = normalize(query)
        // A blank query matches nothing; otherwise contains("") would match every title.
        if (wanted.isBlank()) return emptyList()
        return getMovies(null).first().filter { normalize(it.name).contains(wanted) }
    }

    /** A live category's streams asked of the provider now (get_live_streams) within [timeoutSeconds], by stream id. */
    fun streamsByCategory(categoryId: Int, timeoutSeconds: Int): Flow<CategoryState<Map<Int, LiveChannel>>> = flow {
        emit(CategoryState.Loading())
        val state = try {
            // The seconds are widened to Long before multiplying, so large values cannot overflow
            // Int; 30 becomes 30000 ms. A null result means the time ran out.
            val result = withTimeoutOrNull(timeoutSeconds * 1000L) {
                channelRepository.withServerFallback("get_live_streams", false) { api, c ->
                    LiveStreamsRequest(categoryId.toString())(api, c)
                }
            } ?: throw java.io.IOException("timeout: get_live_streams of category $categoryId")
            // If two streams share a stream id, the later one wins.
            val items = ChannelRepository.asArray(result.value).associate {
                val stream = XtreamCatalogSyncManager.toLiveStream(it, null)
                stream.streamId to channelSource.toItem(stream.toBuilder().setStreamUrl(getStreamUrl(stream.streamId) ?: "").build())
            }
            CategoryState.Success(items)
        } catch (e: Exception) {
            // Cancellation is rethrown so that a stopped collector ends the flow rather than being
            // reported as an Error state.
            if (e is java.util.concurrent.CancellationException) throw e
            CategoryState.Error(e.message ?: e.toString(), e)
        }
        emit(state)
    }

    /** The channel's next programmes (get_short_epg), under the key `epg_listings`. */
    fun getShortEpg(streamId: Int, limit: Int): Flow<CategoryState<Map<String, List<EpgEntry>>>> = flow {
        emit(CategoryState.Loading())
        val state = try {
            val result = channelRepository.withServerFallback("get_short_epg", false) { api, c ->
                api.getShortEpg(c.username(), c.password(), streamId.toString(), limit)
            }
            // An answer without epg_listings is an empty Success, not an Error.
            val listings = (result.value as JsonObject).getAsJsonArray("epg_listings")?.map { it.asJsonObject } ?: emptyList()
            CategoryState.Success(mapOf("epg_listings" to listings.map(::toEpgEntry)))
        } catch (e: Exception) {
            if (e is java.util.concurrent.CancellationException) throw e
            CategoryState.Error(e.message ?: e.toString(), e)
        }
        emit(state)
    }

    /** The URL the live channel plays from, for the session's account. */
    fun getLiveStreamUrl(streamId: Int): Result<String> =
        channelRepository.streamUrl("live", streamId, "ts")?.let { Result.success(it) }
            ?: Result.failure(IllegalStateException("no account session"))

    fun getStreamUrl(streamId: Int): String? = getLiveStreamUrl(streamId).getOrNull()

    /** The URL a player is given for [streamUrl]; a channel without one cannot play. */
    fun resolvePlayableUrl(streamUrl: String): String =
        streamUrl.trim().ifEmpty { throw IllegalStateException("no stream URL for the channel") }

    /** The live categories with the stored channels, again after each sync. */
    fun observeLiveContent(): Flow<LiveContent> = combine(liveCategories, liveChannels, ::LiveContent)

    /**
     * True when the provider refuses the session's account (wrong login, or an account that is not
     * active) or there is no session; a server that cannot be reached decides nothing.
     */
    suspend fun isCredentialBlocked(context: Context): Boolean {
        // Having no session counts as blocked.
        val session = channelRepository.session ?: return true
        return try {
            channelRepository.authenticate(session.baseUrl(), session.username(), session.password())
            false
        } catch (e: XtreamAuthException) {
            true
        } catch (e: java.io.IOException) {
            false
        }
    }

    /** The live channels that show [match]: each of its channels searched by name. */
    suspend fun findChannels(match: SportsMatch): List<LiveChannel> =
        match.channels.flatMap { name -> (searchChannels(name).last() as? CategoryState.Success)?.data ?: emptyList() }
            .distinctBy { it.id }

    /** The URL [channel] plays from for the session's account, else its stored URL; null without either. */
    fun resolveStreamUrl(context: Context, channel: LiveChannel): String? =
        getStreamUrl(channel.streamId) ?: channel.streamUrl.ifBlank { null }

    companion object {
        @JvmStatic
        fun catalogSource(repository: XtreamContentRepository): CatalogSource = repository.catalogSource

        /**
         * Text that is not valid Base64 is returned unchanged.
         */
        private fun decoded(text: String): String =
            try {
                String(Base64.getDecoder().decode(text), StandardCharsets.UTF_8)
            } catch (e: IllegalArgumentException) {
                text
            }

        private fun toEpgEntry(o: JsonObject): EpgEntry {
            // A missing or JSON-null field reads as "". Timestamps or flags that do not parse
            // become 0.
            fun str(key: String) = o.get(key)?.takeIf { !it.isJsonNull }?.asString ?: ""
            return EpgEntry(str("id"), decoded(str("title")), decoded(str("description")),
                str("start_timestamp").toLongOrNull() ?: 0L, str("stop_timestamp").toLongOrNull() ?: 0L,
                str("now_playing").toIntOrNull() ?: 0)
        }
    }

    /** The series categories of the last catalogue sync. */
    fun seriesCategories(): Flow<List<SeriesCategory>> = catalogSource.seriesCategories.map { list -> list.map { SeriesCategory(it.id, it.name) } }

    /** The series of the last catalogue sync, as the series screen lists them. */
    fun getSeries(): Flow<List<SeriesItem>> = seriesCatalog().map { list ->
        list.map {
            // An empty cover becomes null, so the screen sees no image rather than an empty URL.
            SeriesItem(it.seriesId, it.name, it.cover.ifEmpty { null }, it.categoryId, it.plot, it.genre, it.rating,
                it.releaseDate, it.lastModified)
        }
    }

    suspend fun searchSeries(query: String): List<SeriesItem> {
        val wanted = normalize(query)
        if (wanted.isBlank()) return emptyList()
        return getSeries().first().filter { normalize(it.name).contains(wanted) }
    }

    /** A series' seasons and episodes asked of the provider now (get_series_info). */
    suspend fun getSeriesInfo(seriesId: Int): SeriesDetails {
        val answer = channelRepository.withServerFallback("get_series_info", false) { api, c ->
            api.getSeriesInfo(c.username(), c.password(), seriesId.toString())
        }.value as JsonElement
        val root = answer.asJsonObject
        val gson = Gson()
        val seasons = root.getAsJsonArray("seasons")?.map { gson.fromJson(it, XtreamSeason::class.java) } ?: emptyList()
        // Season keys must be numeric; any other key throws NumberFormatException. Within a
        // season, episodes are ordered by episode number.
        val episodes = root.getAsJsonObject("episodes")?.entrySet()?.associate { (season, list) ->
            season.toInt() to list.asJsonArray.map { toEpisode(it.asJsonObject, season.toInt()) }.sortedBy { it.episodeNum }
        } ?: emptyMap()
        // The series summary comes from the stored catalogue and is null when the series was not
        // in the last sync.
        val series = getSeries().first().firstOrNull { it.seriesId == seriesId }
        return SeriesDetails(series, seasons.sortedBy { it.seasonNumber }, episodes)
    }

    private fun toEpisode(o: JsonObject, season: Int): SeriesStream {
        fun JsonObject.text(key: String): String? = get(key)?.takeIf { !it.isJsonNull }?.asString
        // info is read only when it is a JSON object; otherwise its fields stay null or 0.
        val info = o.get("info")?.takeIf { it.isJsonObject }?.asJsonObject
        val id = o.text("id")?.toIntOrNull() ?: 0
        val extension = o.text("container_extension").orEmpty().ifEmpty { "mp4" }
        return SeriesStream(
            id, o.text("episode_num")?.toIntOrNull() ?: 0, o.text("title").orEmpty(), o.text("season")?.toIntOrNull() ?: season,
            extension, info?.text("plot"), info?.text("duration_secs")?.toIntOrNull() ?: 0, info?.text("movie_image"),
            channelRepository.streamUrl("series", id, extension) ?: "",
        )
    }
}

/** What observeLiveContent gives: the live categories and channels of the stored catalogue. */
data class LiveContent(val categories: List<MovieCategory>, val channels: List<LiveChannel>)

/** Lists read from [source], kept in memory while [source] is not written again. */
class ChannelCache(private val source: LiveChannelSource) {
    /**
     * Each value is stored with the source version it was read at. Keys pass through toString(),
     * so a null key is stored as "null".
     */
    private val entries = java.util.concurrent.ConcurrentHashMap<String, Pair<Long, Any>>()

    /**
     * An entry written under an older version reads as null but stays in the map until it is
     * overwritten or cleared.
     */
    fun get(key: Any?): Any? = entries[key.toString()]?.takeIf { it.first == source.version }?.second

    operator fun set(key: Any?, value: Any) {
        entries[key.toString()] = source.version to value
    }

    fun clear() = entries.clear()
}

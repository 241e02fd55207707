package app.player

import com.google.gson.JsonElement
import com.google.gson.JsonObject

/**
 * A title's details and trailer. There is no TMDB here: both come from the provider's VOD info
 * (get_vod_info) of the session's account.
 */
class TmdbRepository(private val channelRepository: ChannelRepository) {

    /** [request] filled in with the provider's plot, genres, release date, rating, runtime, director and cast. */
    suspend fun getMovieDetails(request: TmdbDetails): TmdbDetails {
        // One get_vod_info call supplies every field below.
        val info = vodInfo(request.id)
        // A blank string counts as missing, so an empty provider field never replaces a value the
        // request already has.
        fun str(key: String) = info.get(key)?.takeIf { it.isJsonPrimitive }?.asString?.ifBlank { null }
        // Plot, release date, genres, director and cast have no fallback, so they become null or
        // empty when the provider omits them. Runtime is in whole minutes: 5430 seconds gives 90.
        return request.copy(
            title = str("name") ?: request.title,
            originalTitle = str("o_name") ?: request.originalTitle,
            overview = str("plot"),
            posterPath = str("movie_image") ?: request.posterPath,
            backdropPath = info.get("backdrop_path")?.takeIf { it.isJsonArray && it.asJsonArray.size() > 0 }
                ?.asJsonArray?.get(0)?.asString ?: request.backdropPath,
            releaseDate = str("releasedate"),
            voteAverage = str("rating")?.toDoubleOrNull() ?: request.voteAverage,
            genres = str("genre")?.split(",")?.map { it.trim() }?.filter { it.isNotEmpty() }.orEmpty(),
            runtimeMinutes = (info.get("duration_secs")?.takeIf { it.isJsonPrimitive }?.asInt ?: 0) / 60,
            director = str("director"),
            cast = str("cast"),
        )
    }

    /** [request] with the provider's YouTube trailer key, null when it has none. */
    suspend fun getMovieVideos(request: TmdbDetails): TmdbDetails =
        request.copy(trailerKey = vodInfo(request.id).get("youtube_trailer")?.takeIf { it.isJsonPrimitive }?.asString?.ifBlank { null })

    private suspend fun vodInfo(streamId: Int): JsonObject {
        val answer = channelRepository.withServerFallback("get_vod_info", false) { api, c ->
            api.getVodInfo(c.username(), c.password(), streamId.toString())
        }.value as JsonElement
        // Throws when the answer has no info object, so a caller never gets partly filled details.
        return answer.asJsonObject.getAsJsonObject("info") ?: throw IllegalStateException("no info for VOD $streamId")
    }
}

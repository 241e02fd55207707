package app.player

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * The provider's Xtream Codes API (`player_api.php`). Answers come back as Gson trees: a panel
 * answers every action of a non-active account with `{"user_info":{"auth":0}}` instead of a list.
 */
interface XtreamApi {

    /** Login: user_info and server_info of the account. */
    @GET("player_api.php")
    suspend fun login(
        @Query("username") username: String,
        @Query("password") password: String
    ): JsonObject

    /**
     * An action that lists (categories, live/VOD streams, series), optionally by category;
     * a null category id is left out of the request.
     */
    @GET("player_api.php")
    suspend fun fetch(
        @Query("username") username: String,
        @Query("password") password: String,
        @Query("action") action: String,
        @Query("category_id") categoryId: String?
    ): JsonElement

    /**
     * The action is fixed in the path, and Retrofit appends the query parameters after it.
     */
    @GET("player_api.php?action=get_vod_info")
    suspend fun getVodInfo(
        @Query("username") username: String,
        @Query("password") password: String,
        @Query("vod_id") vodId: String
    ): JsonElement

    /**
     * Ids are sent as strings, like the VOD id: series 123 goes as "123".
     */
    @GET("player_api.php?action=get_series_info")
    suspend fun getSeriesInfo(
        @Query("username") username: String,
        @Query("password") password: String,
        @Query("series_id") seriesId: String
    ): JsonElement

    /**
     * A null limit is left out of the query.
     */
    @GET("player_api.php?action=get_short_epg")
    suspend fun getShortEpg(
        @Query("username") username: String,
        @Query("password") password: String,
        @Query("stream_id") streamId: String,
        @Query("limit") limit: Int?
    ): JsonElement
}

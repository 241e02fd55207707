package app.player

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST

/** The backend's usage reports: the heartbeat of what the device is playing. */
interface AnalyticsApi {
    /**
     * The path is relative to the Retrofit base URL. The body is Unit, so only the response status
     * carries information.
     */
    @POST("report/heartbeat")
    suspend fun sendHeartbeat(@Body request: HeartbeatRequest): Response<Unit>
}

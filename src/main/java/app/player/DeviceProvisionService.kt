package app.player

import com.google.gson.JsonObject
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST

/** Device provisioning on the backend (a licence check). */
interface DeviceProvisionService {
    /**
     * Relative to the Retrofit base URL. HTTP error statuses come back as a Response rather than
     * being thrown.
     */
    @POST("device/provision")
    suspend fun provisionDevice(@Body request: ProvisionRequest): Response<JsonObject>
}

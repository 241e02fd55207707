package app.player

import com.google.gson.annotations.SerializedName

/** A device's provisioning for an account on a server. */
data class ProvisionRequest(
    @SerializedName("device_id") val deviceId: String,
    val username: String,
    @SerializedName("server_url") val serverUrl: String
)

package app.player

import com.google.gson.annotations.SerializedName

/** What the device is playing, sent with each heartbeat. */
data class HeartbeatRequest(
    @SerializedName("device_id") val deviceId: String,
    @SerializedName("content_type") val contentType: String,
    @SerializedName("content_title") val contentTitle: String,
    @SerializedName("is_playing") val isPlaying: Boolean,
    @SerializedName("channel_name") val channelName: String? = null
)

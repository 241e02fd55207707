package app.player

/** The backend's device slots and favourites backup. */
object RemoteApi {
    /**
     * requestJson is sent as it is; the caller builds it.
     */
    fun performDeviceProvisionDelete(requestJson: String): String =
        backendPost("device/provision/delete", requestJson)

    fun performDeviceProvisionReconcile(previousMac: String, currentMac: String): String =
        backendPost("device/provision/reconcile", jsonOf("previous_mac" to previousMac, "current_mac" to currentMac))

    /**
     * A GET, so deviceId goes in the query, not in a body.
     */
    fun performFavoritesBackupGet(deviceId: String): String =
        backendGet("favorites/backup", "device_id" to deviceId)

    fun performFavoritesBackupPost(requestJson: String): String =
        backendPost("favorites/backup", requestJson)

    /** The latest release as the backend offers it to an install of [versionCode]. */
    fun performUpdateCheck(versionCode: Long): String =
        backendGet("update", "version_code" to versionCode.toString())
}

package app.player

/** The backend's VPN lease for a device on a server. */
object VpnRequestBridge {
    /**
     * Returns the backend's raw answer; an empty server URL is sent as it is.
     */
    fun performVpnRequestByDevice(deviceId: String, serverUrl: String): String =
        backendPost("vpn/request", jsonOf("device_id" to deviceId, "server_url" to serverUrl))
}

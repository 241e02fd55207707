package com.torbevio.cbplayer.core.vpn

/** The backend's answer to a VPN request by device (Gson); a leased config comes in vpnConfig. */
data class VpnRequestResponse(
    val success: Boolean = false,
    val vpnConfig: VpnConfig? = null,
    val message: String? = null,
    val autoConnectVpn: Boolean? = null,
    val poolExhausted: Boolean? = null,
) {
    /** A leased WireGuard config: its id, name and wg-quick text. */
    data class VpnConfig(
        val id: String = "",
        val name: String = "",
        val configContent: String = "",
    )
}

package app.player

import android.app.Application
import android.content.Context
import android.net.VpnService
import android.util.Log
import com.google.gson.Gson
import com.torbevio.cbplayer.CBPlayerApplication
import com.torbevio.cbplayer.core.vpn.VpnRequestResponse
import com.wireguard.android.backend.GoBackend
import com.wireguard.android.backend.Tunnel
import com.wireguard.config.Config
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.concurrent.atomic.AtomicReference

/** The tunnel's state: the login screen reads it as tunnelState, the settings as _connectionState. */
sealed interface VpnConnectionState

data object VpnDisconnected : VpnConnectionState

data object VpnConnecting : VpnConnectionState

data object ConnectedState : VpnConnectionState

data class VpnError(val message: String) : VpnConnectionState

/** The VPN permission is not granted yet: the screen asks for it (the login before a config is leased, with none). */
data class VpnPermissionRequired(val profile: VpnProfile?, val permissionAsked: Boolean) : VpnConnectionState

/** A leased VPN config: its id, the tunnel's name and the wg-quick text. */
class VpnProfile(
    @JvmField val id: String,
    @JvmField val tunnelName: String,
    @JvmField val configText: String,
)

/** The tunnel handed to WireGuard's backend, known by its name. */
class VpnTunnel(private val tunnelName: String) : Tunnel {
    override fun getName(): String = tunnelName

    override fun onStateChange(newState: Tunnel.State) {}
}

/** ConfigApplyTask's name for this manager (settings' VPN profile selection and the lease fetch). */
typealias VpnManager = WireGuardManager

/**
 * The WireGuard VPN: leases a config for this device from the backend, brings the tunnel up with
 * it (TunnelConnectContinuation), keeps the lease alive while it is up and releases it on
 * disconnect.
 */
class WireGuardManager(
    @JvmField val context: Context,
    /** The id the backend leases configs by (the device's MAC address). */
    private val deviceId: () -> String,
    /** The active account's server URL; null without an active account. */
    private val activeServerUrl: suspend () -> String?,
) {
    /** The device's identity (ServiceProvider case 46; SuspendTask case 11 releases leases by it). */
    @JvmField var deviceInfo: MacVerifier? = null

    /** ServiceProvider case 46: leases by the device's id, the MAC while it has none; the active account's server. */
    constructor(application: Application, macAddressUtil: MacAddressUtil, deviceInfo: MacVerifier) : this(
        application,
        { deviceInfo.getDeviceId().ifBlank { macAddressUtil.getMacAddress() } },
        { (application as? CBPlayerApplication)?.accountsStore?.getActiveAccount()?.serverUrl },
    ) {
        // Kept for the code that releases leases by the device's identity.
        this.deviceInfo = deviceInfo
    }

    /**
     * SupervisorJob: a failing release or monitor does not cancel the other work in this scope.
     */
    @JvmField val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    @JvmField val connectionState = MutableStateFlow<VpnConnectionState>(VpnDisconnected)

    /**
     * Both names expose one flow, so the login and settings screens always see the same state.
     */
    val tunnelState: StateFlow<VpnConnectionState> get() = connectionState

    val _connectionState: MutableStateFlow<VpnConnectionState> get() = connectionState

    val _vpnProfiles = MutableStateFlow<List<VpnProfile>>(emptyList())

    /** What ConfigApplyTask.fetchVpnConfig reads: the id leases go by and the active account. */
    val macAddressUtil = LeaseId(deviceId)

    /**
     * Throws ClassCastException when the application context is not the app's own Application
     * class.
     */
    val accountRepository: AccountsStore get() = (context.applicationContext as CBPlayerApplication).accountsStore

    /**
     * Reads the id on every call, so a device id that appears later replaces the MAC fallback.
     */
    class LeaseId(private val deviceId: () -> String) {
        fun getMacAddress(): String = deviceId()
    }

    private val _publicIp = MutableStateFlow<String?>(null)

    /** The address the device is seen from while the tunnel is up (the tunnel's server); null otherwise. */
    val publicIp: StateFlow<String?> get() = _publicIp

    /**
     * Cleared by disconnect, and by a refresh that finds the tunnel down.
     */
    @JvmField var activeTunnel: VpnTunnel? = null

    @JvmField var backend: GoBackend? = null

    @JvmField var monitorJob: Job? = null

    /** The host of the server the tunnel goes to. */
    @JvmField val currentServer = AtomicReference<String?>(null)

    /**
     * Leases a config from the backend and connects with it. Without the VPN permission the state
     * becomes VpnPermissionRequired before the lease, unless the permission was asked already: then
     * the connect runs and fails in the backend. With no config leased the connect fails.
     */
    suspend fun connect(permissionAsked: Boolean) {
        // A connect already under way is left alone, so a repeated press does not lease a second
        // config.
        if (connectionState.value is VpnConnecting) return
        // VpnService.prepare returns non-null while the user has not granted the VPN permission.
        if (!permissionAsked && VpnService.prepare(context) != null) {
            // No profile is attached, because the lease is only fetched after the permission.
            connectionState.value = VpnPermissionRequired(null, false)
            return
        }
        // Set before the lease so that a second call returns early while the fetch is running.
        connectionState.value = VpnConnecting
        val profile = fetchVpnConfig().first
        if (profile == null) {
            // TunnelConnectContinuation's message for a connect that failed without one.
            connectionState.value = VpnError("Erro desconhecido ao conectar VPN")
        } else {
            connect(profile)
        }
    }

    /** Brings the tunnel up with the profile's config; the outcome is published in connectionState. */
    @Suppress("UNCHECKED_CAST")
    suspend fun connect(profile: VpnProfile) {
        // Set again for callers that connect with a profile directly.
        connectionState.value = VpnConnecting
        withContext(Dispatchers.IO, TunnelConnectContinuation(profile, this, null) as suspend CoroutineScope.() -> Unit)
        // Reads the tunnel back, so publicIp matches whether the tunnel actually came up.
        refresh()
    }

    /** Takes the tunnel down; the leased config goes back to the backend's pool when releaseLease. */
    suspend fun disconnect(releaseLease: Boolean = true) {
        // The renewal is stopped first so it cannot renew a lease that is about to be released.
        monitorJob?.cancel()
        monitorJob = null
        val tunnel = activeTunnel
        if (tunnel != null) {
            try {
                // A failure to take the tunnel down is ignored; the state below is cleared
                // regardless.
                backend?.setState(tunnel, Tunnel.State.DOWN, null)
            } catch (e: Exception) {
                e.message
            }
        }
        activeTunnel = null
        currentServer.set(null)
        connectionState.value = VpnDisconnected
        _publicIp.value = null
        // Only a tunnel that existed holds a lease to release. The release runs on the scope, so
        // disconnect does not wait for the backend.
        if (tunnel != null && releaseLease) {
            scope.launch { releaseLease() }
        }
    }

    /** Reads the tunnel's state back from the backend; a tunnel that went down counts as disconnected. */
    suspend fun refresh() {
        val tunnel = activeTunnel
        val goBackend = backend
        val up = tunnel != null && goBackend != null && goBackend.getState(tunnel) == Tunnel.State.UP
        // Only a connected state drops to disconnected; Connecting and error states are left for
        // connect to settle.
        if (!up && connectionState.value is ConnectedState) {
            activeTunnel = null
            currentServer.set(null)
            connectionState.value = VpnDisconnected
        }
        // While the tunnel is up, the address shown is the tunnel server's host.
        _publicIp.value = if (up) currentServer.get() else null
    }

    /**
     * Asks the backend for a config for this device and the active server. The profile is null when
     * none was leased; the second value is the backend's auto-connect flag (null without an answer).
     */
    suspend fun fetchVpnConfig(): Pair<VpnProfile?, Boolean?> =
        withContext(Dispatchers.IO) { ConfigApplyTask().fetchVpnConfig(this@WireGuardManager) }

    /** The monitor TunnelConnectContinuation starts: renews the lease at a fixed interval while the tunnel is up. */
    fun startMonitor(): Job =
        scope.launch {
            // In the app the heartbeat of the settings' hub (ServerSwitchCoroutine.runVpnHeartbeat) does it.
            val accounts = (context.applicationContext as? CBPlayerApplication)?.accountsStore
            // When the accounts store is present, the shared heartbeat renews the lease and the
            // loop below is skipped.
            if (accounts != null) {
                runVpnHeartbeat(VpnHeartbeat(MONITOR_INTERVAL_MS, { deviceId() }, accounts))
                return@launch
            }
            while (isActive) {
                // The first renewal happens one interval (60 s) after the monitor starts.
                delay(MONITOR_INTERVAL_MS)
                try {
                    // Without an active account the server URL is sent empty.
                    VpnRequestBridge.performVpnRequestByDevice(deviceId(), activeServerUrl() ?: "")
                } catch (e: Exception) {
                    // A failed renewal is skipped, and the next interval tries again.
                    e.message
                }
            }
        }

    private fun releaseLease() {
        try {
            val releaseResponse = ServerApi.performVpnReleaseByDevice(deviceId())
            Log.e("WireGuardManager", "🔵 VPN release response: " + releaseResponse.take(300))
        } catch (releaseError: Exception) {
            Log.e("WireGuardManager", "❌ Erro ao liberar config da pool: " + releaseError.message, releaseError)
        }
    }

    companion object {
        /**
         * 60 000 ms is one minute between lease renewals.
         */
        private const val MONITOR_INTERVAL_MS = 60_000L

        /** Notes the server of the config's first peer as the current server. */
        @JvmStatic
        fun prepareConfig(manager: WireGuardManager, config: Config): Config {
            // Null when the config has no peers or its first peer has no endpoint.
            manager.currentServer.set(config.peers.firstOrNull()?.endpoint?.orElse(null)?.host)
            return config
        }
    }
}

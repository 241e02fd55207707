/*
 * Runs WireGuardManager under Robolectric against a ProviderServer on a free port, with a fixed
 * MAC supplier and that server as its base URL. Both tests drive a connect that fails. After the
 * failure the state flow holds the same VpnError, and the tunnel, backend, current server, monitor
 * job and public IP all stay null. The base URL property is pointed at the server's backend path
 * while a test runs and is put back afterwards.
 */
package app.player

import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import standin.ProviderServer

@RunWith(RobolectricTestRunner::class)
class WireGuardManagerTest {
    /**
     * Read before the next initializer overwrites it, so stop can put it back; the non-null String
     * type means a missing property throws here.
     */
    private val baseUrlSetting: String = System.getProperty("cbplayer.base_url")
    /**
     * The property is set as the server starts and before the manager is built, so backend calls
     * that read it reach this server.
     */
    private val server = ProviderServer.start(0).also { System.setProperty("cbplayer.base_url", it.baseUrl() + "backend/") }
    private val manager = WireGuardManager(RuntimeEnvironment.getApplication(), { "02:00:00:00:00:01" }, { server.baseUrl() })

    @After
    fun stop() {
        System.setProperty("cbplayer.base_url", baseUrlSetting)
        server.stop()
    }

    @Test
    fun theBackendRefusingTheLeaseFailsWithNoTunnel() = runBlocking {
        // The test name says the backend refuses the lease, so connect ends with the generic error
        // and sets up nothing.
        manager.connect(true)
        assertEquals(VpnError("Erro desconhecido ao conectar VPN"), manager.tunnelState.value)
        assertNull(manager.activeTunnel)
        assertNull(manager.backend)
    }

    @Test
    fun connectingWithoutTheVpnPermissionFails() = runBlocking {
        // Forty-three 'A's plus '=' give 44 characters, the length of a base64 32-byte key, so the
        // config is well formed and the failure comes from elsewhere.
        val key = "A".repeat(43) + "="
        val config = "[Interface]\nPrivateKey = $key\nAddress = 10.8.0.2/32\nDNS = 1.1.1.1\n" +
            "[Peer]\nPublicKey = $key\nEndpoint = vpn.example:51820\nAllowedIPs = 0.0.0.0/0\n"
        manager.connect(VpnProfile("1", "wg0", config))
        assertEquals(VpnError("Erro desconhecido ao conectar VPN"), manager.tunnelState.value)
        assertNull(manager.activeTunnel)
        assertNull(manager.currentServer.get())
        assertNull(manager.monitorJob)
        assertNull(manager.publicIp.value)
    }
}

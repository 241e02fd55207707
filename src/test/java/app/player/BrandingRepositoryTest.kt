/*
 * Runs BrandingRepository against a local test server: getBranding reads the backend's branding,
 * while getBrandingResponse fails with the branding error message.
 */
package app.player

import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import standin.ProviderServer

@RunWith(RobolectricTestRunner::class)
class BrandingRepositoryTest {
    /**
     * Kept so the After method can restore the property that the test changes.
     */
    private val baseUrlSetting: String = System.getProperty("cbplayer.base_url")
    /**
     * Port 0 lets the system pick a free port, which baseUrl() then reports.
     */
    private val server = ProviderServer.start(0)

    @After
    fun stop() {
        server.stop()
        System.setProperty("cbplayer.base_url", baseUrlSetting)
    }

    @Test
    fun backendBrandingLoadsAndAMissingNativeProbeIsTheBrandingError() = runBlocking {
        System.setProperty("cbplayer.base_url", server.baseUrl() + "backend/")
        val repository = BrandingRepository(RuntimeEnvironment.getApplication())
        val branding = repository.getBranding(false)
        // Two servers come back, and only the first has series enabled.
        assertEquals(listOf(true, false), branding.servers.map { it.seriesEnabled })
        assertFalse(repository.securityBlocked.value)
        val error = assertThrows(IllegalStateException::class.java) {
            runBlocking { repository.getBrandingResponse(forceRefresh = false) }
        }
        assertEquals("Erro ao carregar a identidade visual", error.message)
    }
}

/*
 * Runs the splash view model against a local ProviderServer or against a port with nothing
 * listening, and checks which end state its startup check reaches. decide builds a fresh view
 * model from the application's factory on each call, then idles the Robolectric main looper until
 * the state leaves Checking or 15 seconds pass. Both tests aim the check at a server through the
 * cbplayer.base_url system property, which restore puts back after each test. The second test
 * saves a FAILED status between two decisions, which turns the unreachable server's Proceed into
 * the security block.
 */
package com.torbevio.cbplayer.feature.splash

import android.os.Looper
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelProvider
import app.player.ChallengeStatus
import app.player.ChallengeValidator
import com.torbevio.cbplayer.CBPlayerApplication
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.ProviderServer
import java.net.ServerSocket

@RunWith(RobolectricTestRunner::class)
class SplashTest {
    /**
     * The property must already be set when the test class is built: a null from getProperty fails
     * this non-null String declaration.
     */
    private val baseUrlSetting: String = System.getProperty("cbplayer.base_url")
    private val app = RuntimeEnvironment.getApplication() as CBPlayerApplication

    @After
    fun restore() {
        System.setProperty("cbplayer.base_url", baseUrlSetting)
    }

    private fun decide(): SplashUiState {
        // A new ViewModelStore on each call gives a new SplashViewModel, so a second decide in one
        // test runs the check again instead of reusing the first result.
        val vm = ViewModelProvider.create(ViewModelStore(), app.viewModelFactory)[SplashViewModel::class]
        val end = System.currentTimeMillis() + 15_000
        // On timeout this returns Checking, which then fails the caller's type check or cast.
        while (vm.uiState.value == SplashUiState.Checking && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        return vm.uiState.value
    }

    @Test
    fun theRefusedChallengeEndsOnSecurityBlocked() {
        val server = ProviderServer.start(0)
        try {
            // The ProviderServer's base URL plus backend/ is where the check is sent; here the
            // check ends blocked and records FAILED.
            System.setProperty("cbplayer.base_url", server.baseUrl() + "backend/")
            assertTrue(decide() is SplashUiState.PanelSecurityBlocked)
            assertEquals(ChallengeStatus.FAILED, ChallengeValidator.lastStatus(app))
        } finally {
            server.stop()
        }
    }

    @Test
    fun anUnreachableServerGoesOnToTheLoginUnlessAFailureWasSaved() {
        // Binding a ServerSocket on port 0 and closing it at once gives a free local port with
        // nothing listening, so requests to it are refused.
        System.setProperty("cbplayer.base_url", ServerSocket(0).use { "http://127.0.0.1:${it.localPort}/backend/" })
        // Proceed with kind 13 is the outcome expected for an unreachable server while no failure
        // is saved.
        assertEquals(13, (decide() as SplashUiState.Proceed).kind)
        ChallengeValidator.saveValidationStatus(app, ChallengeStatus.FAILED)
        assertTrue(decide() is SplashUiState.PanelSecurityBlocked)
    }
}

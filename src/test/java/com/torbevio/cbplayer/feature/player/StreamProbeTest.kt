/*
 * Checks that playing a stream the provider does not serve makes PlayerViewModel log a probe of
 * that stream. The test logs in to a local ProviderServer and syncs the catalogue. It then plays
 * an unknown movie URL and reads the "Probe stream" lines that Robolectric's ShadowLog captured
 * under the PlayerViewModel tag. A second play, aimed at a port where nothing listens, checks that
 * a probe which cannot connect logs its own failure.
 */
package com.torbevio.cbplayer.feature.player

import androidx.lifecycle.viewmodel.MutableCreationExtras
import app.player.PlaybackItem
import app.player.XtreamCatalogSyncManager
import app.player.XtreamContentRepository
import app.player.awaitMain
import com.torbevio.cbplayer.CBPlayerApplication
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog
import standin.ProviderServer

/** A stream the provider refuses is probed and its answer logged (ViewModelSuspendLambda case 18). */
@RunWith(RobolectricTestRunner::class)
class StreamProbeTest {
    /**
     * Port 0 lets the OS pick a free port, and baseUrl() then carries the real one; stop() frees
     * it after the test.
     */
    private val server = ProviderServer.start(0)
    private val app = RuntimeEnvironment.getApplication() as CBPlayerApplication

    @After
    fun stop() = server.stop()

    /**
     * Reads the log afresh on each call, so a check sees lines written after earlier checks. It
     * matches by substring, so any message holding "Probe stream" counts.
     */
    private fun probes() = ShadowLog.getLogsForTag("PlayerViewModel").map { it.msg }.filter { it.contains("Probe stream") }

    @Test
    fun aRefusedStreamIsProbedAndAnUnreachableOneLogsItsFailure() {
        val repository = app.component.contentRepository.get() as XtreamContentRepository
        runBlocking {
            repository.login("demo", "demo123", server.baseUrl())
            assertTrue((app.component.xtreamCatalogSyncManager.get() as XtreamCatalogSyncManager).sync())
        }
        val vm = app.viewModelFactory.create(PlayerViewModel::class, MutableCreationExtras())
        // Swapping the id in a real movie URL keeps the server's host, credentials and extension,
        // so only the unknown id differs. replace() changes every "1001" in the URL, not just the
        // id.
        val url = runBlocking { repository.getMovie(1001)!! }.streamUrl.replace("1001", "9999")
        vm.play(PlaybackItem(9999, "?", "movie", url))
        vm.trackManager.attach(vm.playerFactory().createPlayer(false))
        awaitMain { probes().isNotEmpty() }
        // single() fails if more than one probe line was logged. The line itself is the assertion
        // message, so a failure shows what was logged.
        assertTrue(probes().single(), probes().single().contains("code=404"))
        // A stream nobody answers: the probe itself fails and says so.
        val closedPort = java.net.ServerSocket(0).use { it.localPort }
        // Without this clear, the earlier 404 line would still be in the log and would break the
        // all() check below.
        ShadowLog.clear()
        vm.play(PlaybackItem(9998, "?", "movie", "http://127.0.0.1:$closedPort/movie/9998.mp4"))
        awaitMain { probes().isNotEmpty() }
        // all() requires every probe line from this second play to report the failure.
        assertTrue(probes().toString(), probes().all { it.contains("falhou") })
    }
}

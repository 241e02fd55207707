/*
 * Logs in and syncs against the test server, then runs SportsViewModel and
 * SportsContentRepository. It checks the match list, the date and championship filters, the
 * channel picker, the stream URL and the search for a sport's channels. Other tests check which
 * session states isCredentialBlocked reports as blocked, and that a banned account makes the
 * sports screen security-blocked. State updates run on the main looper, so each step waits in
 * awaitMain until the expected state appears.
 */
package app.player

import android.content.Context
import com.torbevio.cbplayer.feature.sports.SportsViewModel
import java.net.HttpURLConnection
import java.net.ServerSocket
import java.net.URL
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import standin.ProviderServer

@RunWith(RobolectricTestRunner::class)
class SportsTest {
    private val server = ProviderServer.start(0)
    private val context: Context = RuntimeEnvironment.getApplication()

    private val component = (context as com.torbevio.cbplayer.CBPlayerApplication).component

    // The app's own graph, as ServiceProvider builds it.
    private val channels = component.channelRepository.get() as ChannelRepository
    private val images = component.screenImageLoader.get() as coil.ImageLoader
    private val content = component.contentRepository.get() as XtreamContentRepository

    @After
    fun stop() = server.stop()

    /**
     * The content repository fills three parameters, so the view model and the sports repository
     * work with one session.
     */
    private fun viewModel() = SportsViewModel(context, SportsRepository(content), content, content, BrandingRepository(context), images)


    @Test
    fun sportsShowsTheProvidersMatchesByDateAndChampionshipAndPlaysAChannel() {
        // Login and sync run before the view model is built, so its first load finds the synced
        // catalogue.
        runBlocking {
            content.login("demo", "demo123", server.baseUrl())
            (component.xtreamCatalogSyncManager.get() as XtreamCatalogSyncManager).sync()
        }
        val vm = viewModel()
        val state = vm.uiState
        // Waits for three matches with loading finished; awaitMain fails the test if this takes
        // more than 60 seconds.
        awaitMain { state.value.matches.size == 3 && !state.value.isLoading }
        // Sports channels' EPG only, by start; "Vôlei: Superliga Feminina" names no teams.
        assertEquals(listOf("Flamengo x Palmeiras", "Grêmio x Corinthians", "Corinthians x Santos"), state.value.matches.map { it.title })
        val later = state.value.matches.last()
        vm.loadMatchesForDate(later.date)
        awaitMain { state.value.selectedDate == later.date && !state.value.isLoading }
        // Only the last match falls on its date.
        assertEquals(listOf(later), state.value.matches)
        vm.selectChampionship("Campeonato Brasileiro")
        awaitMain { state.value.selectedChampionship != null && !state.value.isLoading }
        // The championship pick lists matches from more than the selected date, although the date
        // filter alone held only one.
        assertEquals(listOf("Flamengo x Palmeiras", "Corinthians x Santos"), state.value.matches.map { it.title })
        vm.selectMatch(state.value.matches.first())
        awaitMain { state.value.showChannelPicker }
        val channel = state.value.matchChannels.single()
        assertEquals("Esporte Total HD", channel.name)
        var url: String? = null
        vm.startStream(channel) { url = it }
        awaitMain { url != null }
        // The URL is the base URL followed by "live", user, password and stream id: stream 201 for
        // the demo login gives ".../live/demo/demo123/201.ts".
        assertEquals(server.baseUrl() + "live/demo/demo123/201.ts", url)
        // The server answers the built URL with HTTP 200.
        assertEquals(200, (URL(url).openConnection() as HttpURLConnection).responseCode)
        vm.selectChannel(channel)
        // selectChannel closes the picker synchronously, so no wait is needed.
        assertFalse(state.value.showChannelPicker)
        assertEquals(channel, state.value.playingChannel)
        // The same snapshot through SportsContentRepository: live now, and by title.
        runBlocking {
            assertEquals(listOf("Flamengo x Palmeiras", "Grêmio x Corinthians"), SportsContentRepository().getAvailable().map { it.title })
            assertEquals(2, SportsContentRepository().searchByTitle("CORINTHIANS").size)
        }
        // A sport lists the live channels whose names hold one of its searches.
        vm.selectSport(Sport.FUTEBOL)
        awaitMain { state.value.selectedSport == Sport.FUTEBOL && !state.value.isLoading }
        // Compared as a set, so the order of the channel list is not checked.
        assertEquals(setOf("Futebol Ao Vivo", "Esporte Total HD", "Arena Esportes FHD"), state.value.channels.map { it.name }.toSet())
    }

    @Test
    fun aRefusedOrMissingAccountIsCredentialBlockedAnUnreachableServerIsNot() = runBlocking {
        // With no session yet, the account counts as blocked.
        assertTrue(content.isCredentialBlocked(context))
        content.login("demo", "demo123", server.baseUrl())
        assertFalse(content.isCredentialBlocked(context))
        channels.setSession(XtreamConfig(server.baseUrl(), "bloqueado", "bloq123"))
        assertTrue(content.isCredentialBlocked(context))
        channels.setSession(XtreamConfig(server.baseUrl(), "demo", "errada"))
        assertTrue(content.isCredentialBlocked(context))
        // A refused connection is not a credential problem, so it does not count as blocked.
        val closed = ServerSocket(0).use { "http://127.0.0.1:${it.localPort}/" }
        channels.setSession(XtreamConfig(closed, "demo", "demo123"))
        assertFalse(content.isCredentialBlocked(context))
    }

    @Test
    fun theSportsScreenOfABannedAccountIsSecurityBlocked() {
        channels.setSession(XtreamConfig(server.baseUrl(), "bloqueado", "bloq123"))
        val vm = viewModel()
        // The only check is that the flag turns true within awaitMain's limit.
        awaitMain { vm.securityBlocked.value }
    }
}

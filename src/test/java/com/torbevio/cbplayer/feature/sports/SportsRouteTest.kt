/*
 * Drives the whole app against a local ProviderServer. It logs in, syncs the catalogue, builds
 * MainActivity and renders the navigation graph off screen in an ImageComposeScene. It then opens
 * the sports route and steps the SportsViewModel through date, championship, match and channel.
 * render is the test's single clock: each pass idles the main looper, draws a frame 50 ms later in
 * scene time and repeats until its condition holds, failing after 15 seconds. The view model is
 * taken from the sports back-stack entry's store with the app's factory, and its uiState is polled
 * between steps.
 */
package com.torbevio.cbplayer.feature.sports

import android.os.Looper
import androidx.activity.compose.setContent
import androidx.compose.ui.ImageComposeScene
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavHostController
import androidx.navigation.compose.rememberNavController
import app.player.NavigationLambda
import app.player.XtreamCatalogSyncManager
import app.player.XtreamContentRepository
import com.torbevio.cbplayer.CBPlayerApplication
import com.torbevio.cbplayer.MainActivity
import com.torbevio.cbplayer.navigation.CBPlayerNavGraph
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.ProviderServer

@RunWith(RobolectricTestRunner::class)
class SportsRouteTest {
    /**
     * Started on any free port when the test class is instantiated, and stopped after each test.
     */
    private val server = ProviderServer.start(0)
    private val app = RuntimeEnvironment.getApplication() as CBPlayerApplication

    @After
    fun stop() = server.stop()

    @Test
    fun theSportsRouteListsMatchesByDateAndChampionshipAndResolvesAMatchsChannel() {
        // Login and sync run before the activity is built, so the catalogue is already there; sync
        // must report success.
        runBlocking {
            (app.component.contentRepository.get() as XtreamContentRepository).login("demo", "demo123", server.baseUrl())
            assertTrue((app.component.xtreamCatalogSyncManager.get() as XtreamCatalogSyncManager).sync())
        }
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        var nav: NavHostController? = null
        // Captures the controller that the graph's composition creates, so the test can navigate
        // and read destinations; nav stays null until a frame has composed.
        activity.setContent { CBPlayerNavGraph(rememberNavController().also { nav = it }) }
        // Draws the activity's content, as kept by setContent above, into a 960x540 image off
        // screen.
        val scene = ImageComposeScene(width = 960, height = 540) { activity.content!!() }
        var frameNanos = 0L
        fun render(until: () -> Boolean = { true }) {
            val end = System.currentTimeMillis() + 15_000
            do {
                // Fails the test instead of looping forever when a condition never comes true
                // within 15 seconds.
                assertTrue("timed out", System.currentTimeMillis() < end)
                shadowOf(Looper.getMainLooper()).idle()
                scene.render(frameNanos)
                // Scene time moves 50 ms per pass, so the fourth pass draws at 150_000_000 ns and
                // animations and frame waits can progress.
                frameNanos += 50_000_000L
                Thread.sleep(10)
            } while (!until())
        }
        try {
            // One pass with the default condition composes the graph, so nav is set before it is
            // used.
            render()
            // Kind 9 is the dashboard's sports tile.
            NavigationLambda(nav!!, 9).invoke()
            // Frames are drawn until the navigation has landed on the sports route.
            render { nav!!.currentDestination?.route == "sports" }
            val vm = ViewModelProvider.create(nav!!.currentBackStackEntry!!, app.viewModelFactory)[SportsViewModel::class]
            val state = vm.uiState
            // Three matches with loading finished is the full list expected from the server's
            // data.
            render { state.value.matches.size == 3 && !state.value.isLoading }
            // Choosing the last match's date narrows the list; the wait needs a selected date and
            // loading over, and only Corinthians x Santos is expected.
            vm.loadMatchesForDate(state.value.matches.last().date)
            render { state.value.selectedDate.isNotEmpty() && !state.value.isLoading }
            assertEquals(listOf("Corinthians x Santos"), state.value.matches.map { it.title })
            // After the championship is chosen, two matches are expected where the date gave one,
            // so this filter replaces the date filter rather than narrowing it further.
            vm.selectChampionship("Campeonato Brasileiro")
            render { state.value.selectedChampionship != null && !state.value.isLoading }
            assertEquals(listOf("Flamengo x Palmeiras", "Corinthians x Santos"), state.value.matches.map { it.title })
            // Selecting the first match opens the channel picker, which is saved as an image under
            // target/ before a channel is chosen.
            vm.selectMatch(state.value.matches.first())
            render { state.value.showChannelPicker }
            File("target/sports_picker.png").writeBytes(scene.render(frameNanos).encodeToData()!!.bytes)
            // single() requires exactly one channel for the match.
            val channel = state.value.matchChannels.single()
            // No player route yet: the picked channel's URL is resolved for the screen to show.
            var url: String? = null
            vm.selectChannel(channel)
            // The callback receives the resolved URL: base URL plus live/user/password/stream id
            // .ts, here live/demo/demo123/201.ts.
            vm.startStream(channel) { url = it }
            render { url != null }
            assertEquals(channel, state.value.playingChannel)
            assertEquals(server.baseUrl() + "live/demo/demo123/201.ts", url)
        } finally {
            // Closing the scene disposes its composition even when an assertion has failed.
            scene.close()
        }
    }
}

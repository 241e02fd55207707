/*
 * Drives the live-TV player on Robolectric in two ways. One test renders the full nav graph into
 * an ImageComposeScene to exercise the OSD, the guide, zapping and Back. The other tests build
 * LivePlayerViewModel and OsdViewModel directly to cover the retry chain on failing URLs, a
 * channel step racing a direct choice, and the adult category's PIN. Before each test, login()
 * logs in to a local ProviderServer and syncs the catalogue. ViewModels made through viewModel()
 * share one ViewModelStore, which stop() clears before stopping the server; the rendered test
 * takes its ViewModels from the back stack entry instead.
 */
package com.torbevio.cbplayer.feature.player.live

import android.os.Looper
import androidx.activity.compose.setContent
import androidx.compose.ui.ImageComposeScene
import androidx.compose.ui.InternalComposeUiApi
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelStore
import androidx.navigation.NavHostController
import androidx.navigation.compose.rememberNavController
import app.player.DownloadRepository
import app.player.LiveChannel
import app.player.XtreamContentRepository
import app.player.awaitMain
import com.torbevio.cbplayer.CBPlayerApplication
import com.torbevio.cbplayer.MainActivity
import com.torbevio.cbplayer.feature.player.osd.OsdViewModel
import com.torbevio.cbplayer.navigation.CBPlayerNavGraph
import java.io.File
import java.time.Duration
import androidx.media3.common.PlaybackException
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.ProviderServer

@RunWith(RobolectricTestRunner::class)
class LivePlayerTest {
    /**
     * Created with the instance, and JUnit makes a new instance for each test, so every test gets
     * its own server on a free port.
     */
    private val server = ProviderServer.start(0)
    private val app = RuntimeEnvironment.getApplication() as CBPlayerApplication
    /**
     * The cast gives access to login() and liveChannels, and it throws if the component supplies a
     * different repository type.
     */
    private val content = app.component.contentRepository.get() as XtreamContentRepository

    @Before
    fun login() { runBlocking {
        // Logging in first points the repository at this test's server; the sync result is not
        // asserted here.
        content.login("demo", "demo123", server.baseUrl())
        app.getXtreamCatalogSyncManager().sync()
    } }

    // The ViewModels the tests build, cleared (their player released) after each test.
    private val store = ViewModelStore()

    @After
    fun stop() {
        // Clearing the store first releases the ViewModels' players while the server is still
        // running.
        store.clear()
        server.stop()
    }

    /**
     * ViewModelProvider caches by class in store, so repeated calls for one type within a test
     * return the same instance.
     */
    private inline fun <reified T : ViewModel> viewModel(): T = ViewModelProvider.create(store, app.viewModelFactory)[T::class]

    /**
     * Uses only the first emission of the channel flow and throws NoSuchElementException when no
     * channel has that id.
     */
    private fun channel(id: Int): LiveChannel = runBlocking { content.liveChannels.first().first { it.id == id } }

    @OptIn(InternalComposeUiApi::class)
    private fun ImageComposeScene.press(key: Key) {
        // Each press is a key-down followed by a key-up, the way a remote sends it.
        for (type in listOf(KeyEventType.KeyDown, KeyEventType.KeyUp)) sendKeyEvent(KeyEvent(key, type))
    }

    @Test
    fun aChannelPlaysTheOsdShowsItsGuideAndTheRemoteZapsAndGoesBack() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        var nav: NavHostController? = null
        activity.setContent { CBPlayerNavGraph(rememberNavController().also { nav = it }) }
        // The scene draws whatever content setContent installed on the activity, off screen at 960
        // by 540.
        val scene = ImageComposeScene(width = 960, height = 540) { activity.content!!() }
        var frameNanos = 0L
        // The main looper's clock moves 50 ms a frame, so the OSD's debounce and timers run.
        fun frame() {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            scene.render(frameNanos)
            // 50 ms in nanoseconds, matching the looper's 50 ms step, so Compose frame time and
            // main-looper timers advance together.
            frameNanos += 50_000_000L
        }
        try {
            frame()
            // The live list is pushed under the player so that the final Back lands on "live".
            nav!!.navigate("live")
            nav!!.navigate("live_player/101")
            frame()
            val entry = nav!!.currentBackStackEntry!!
            // Taking both ViewModels from the player's back stack entry returns the instances the
            // screen itself uses, not new ones.
            val live = ViewModelProvider.create(entry, app.viewModelFactory)[LivePlayerViewModel::class]
            val osd = ViewModelProvider.create(entry, app.viewModelFactory)[OsdViewModel::class]
            // Passing frame makes each poll also advance time and render.
            awaitMain(::frame) { live.uiState.value.isPlaying }
            assertEquals(101, (live.uiState.value.currentItem as LiveChannel).id)

            scene.press(Key.DirectionUp)
            awaitMain(::frame) { osd.uiState.value.isVisible && osd.uiState.value.currentProgram != null }
            // Saves the frame as a PNG under target/; a null from encodeToData would throw at !!.
            File("target/live_player_osd.png").writeBytes(scene.render(frameNanos).encodeToData()!!.bytes)
            // The guide key opens the channel's full guide; Back closes the guide, then the OSD.
            scene.press(Key.Guide)
            // A step made while the guide loads is kept when the guide arrives.
            osd.moveNext()
            awaitMain(::frame) { osd.uiState.value.isGuideVisible && osd.uiState.value.programs.isNotEmpty() }
            // The moveNext made before the guide loaded is still applied, leaving channelIndex at
            // 1 rather than 0.
            assertEquals(1, osd.uiState.value.channelIndex)
            osd.movePrevious()
            File("target/live_player_guide.png").writeBytes(scene.render(frameNanos).encodeToData()!!.bytes)
            scene.press(Key.Back)
            awaitMain(::frame) { !osd.uiState.value.isGuideVisible }
            // The first Back closes only the guide, and the OSD stays visible.
            assertTrue(osd.uiState.value.isVisible)
            scene.press(Key.Back)
            awaitMain(::frame) { !osd.uiState.value.isVisible }

            // D-pad Right zaps to the next channel in list order, from 101 to 102.
            scene.press(Key.DirectionRight)
            awaitMain(::frame) { (live.uiState.value.currentItem as LiveChannel).id == 102 && live.uiState.value.isPlaying }
            // The provider numbers its channels in catalogue order: 201 is number 3.
            for (digit in listOf(Key.Zero, Key.Three)) scene.press(digit)
            awaitMain(::frame) { (live.uiState.value.currentItem as LiveChannel).id == 201 && live.uiState.value.isPlaying }

            // A zap shows the overlay: the first Back closes it, the second the player.
            scene.press(Key.Back)
            // The route is expected to stay the same, so there is nothing to wait for; five frames
            // give 250 ms of looper time for the Back to take effect.
            repeat(5) { frame() }
            // currentDestination reports the route pattern with its placeholder, not the filled-in
            // id.
            assertEquals("live_player/{streamId}", nav!!.currentDestination?.route)
            scene.press(Key.Back)
            awaitMain(::frame) { nav!!.currentDestination?.route == "live" }
        } finally {
            scene.close()
        }
    }

    @Test
    fun aStreamTheProviderDoesNotKnowShowsTheErrorAfterTheTsToM3u8Retry() {
        val vm = viewModel<LivePlayerViewModel>()
        // copy keeps the channel's other fields and changes only the id and the "/101." segment,
        // so the URL names a stream the provider does not have.
        val missing = channel(101).let { it.copy(id = 999, streamUrl = it.streamUrl.replace("/101.", "/999.")) }
        vm.playChannel(missing)
        awaitMain { vm.uiState.value.error != null }
        // The error is already shown when the flag is read, so it appears only after the .ts to
        // .m3u8 retry; the last URL tried ends in .m3u8.
        assertTrue(LivePlayerViewModel.isTsToM3u8Tried(vm))
        assertTrue(vm.uiState.value.currentUrl!!.endsWith("/999.m3u8"))
        assertFalse(vm.uiState.value.isPlaying)
    }

    @Test
    fun aRefusedStreamRunsTheHeaderLoginAndContainerFallbacksBeforeTheError() {
        val vm = viewModel<LivePlayerViewModel>()
        // Puts a wrong password in the URL path, so the provider refuses every request. The three
        // flags below show that each fallback ran before the error was shown.
        val refused = channel(101).let { it.copy(streamUrl = it.streamUrl.replace("/demo123/", "/wrong/")) }
        vm.playChannel(refused)
        awaitMain { vm.uiState.value.error != null }
        assertTrue(LivePlayerViewModel.isHeaderRetryDone(vm))
        assertTrue(LivePlayerViewModel.isFallbackTried(vm))
        assertTrue(LivePlayerViewModel.isM3u8ToTsTried(vm))
        // The error code kept is Media3's bad-HTTP-status code, not a generic failure.
        assertEquals(PlaybackException.ERROR_CODE_IO_BAD_HTTP_STATUS, vm.uiState.value.errorCode)
    }

    @Test
    fun aChannelChosenWhileAChannelStepWaitsIsNotMovedByTheStep() {
        val osd = viewModel<OsdViewModel>()
        awaitMain { osd.uiState.value.channelsLoaded }
        osd.selectChannel(channel(101))
        // nextChannel queues a step, and onChannelSelected immediately picks 101; the queued step
        // must not move the selection off it.
        osd.nextChannel()
        osd.onChannelSelected(channel(101))
        // Advancing the looper 500 ms lets any pending step run before the channel is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        assertEquals(101, osd.uiState.value.currentChannel?.id)
    }

    @Test
    fun theOsdAsksThePinForTheAdultCategoryAndRefusesAWrongOne() {
        val osd = viewModel<OsdViewModel>()
        // Waits for the blocked ids as well as the channels, because a PIN can only be required
        // for "9" once it is known to be blocked.
        awaitMain { osd.uiState.value.channelsLoaded && "9" in osd.uiState.value.blockedCategoryIds }
        osd.onCategorySelected(osd.uiState.value.categories.first { it.id == "9" })
        assertTrue(osd.uiState.value.showPinDialog)
        // "0000" is not the PIN, so the dialog stays open with the error message.
        osd.submitPin("0000")
        assertEquals("PIN incorreto", osd.uiState.value.pinError)
        assertTrue(osd.uiState.value.showPinDialog)
        osd.submitPin(DownloadRepository.DEFAULT_PIN)
        assertFalse(osd.uiState.value.showPinDialog)
        assertEquals("9", osd.uiState.value.selectedCategoryId)
    }
}

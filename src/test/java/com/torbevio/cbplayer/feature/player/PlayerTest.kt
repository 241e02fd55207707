/*
 * Tests PlayerViewModel against a local ProviderServer. It covers resuming a movie at its saved
 * position, play and pause, seeking and speed, moving from a movie's details to the player and
 * back, leaving at the end of playback, a release that throws, and a refused stream. start() hands
 * the item to the view model and then attaches a new player to its track manager. State then flows
 * from the player into uiState, which the tests poll with awaitMain.
 */
package com.torbevio.cbplayer.feature.player

import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import app.player.awaitMain
import app.player.ViewModelSuspendLambda
import kotlinx.coroutines.CoroutineScope
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerEventType
import androidx.lifecycle.ViewModelProvider
import java.io.File
import androidx.lifecycle.viewmodel.MutableCreationExtras
import androidx.media3.common.Player
import app.player.GraphScene
import app.player.HeartbeatManager
import app.player.PlaybackItem
import app.player.PlayerOption
import app.player.SearchRepository
import app.player.XtreamCatalogSyncManager
import app.player.XtreamContentRepository
import com.torbevio.cbplayer.CBPlayerApplication
import com.torbevio.cbplayer.core.cache.PlaybackEntry
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import standin.ProviderServer

/**
 * Scene position of the play control on the movie details screen, used for both taps.
 */
private const val PLAY_X = 317f
private const val PLAY_Y = 198f

@RunWith(RobolectricTestRunner::class)
class PlayerTest {
    private val server = ProviderServer.start(0)
    private val app = RuntimeEnvironment.getApplication() as CBPlayerApplication
    private val repository = app.component.contentRepository.get() as XtreamContentRepository
    /**
     * One view model per test instance, built at construction before any login runs.
     */
    private val vm = app.viewModelFactory.create(PlayerViewModel::class, MutableCreationExtras())

    @After
    fun stop() = server.stop()


    /**
     * Logs in and syncs so movie lookups find the catalogue; the release test does not call it.
     */
    private fun login() = runBlocking {
        repository.login("demo", "demo123", server.baseUrl())
        assertTrue((app.component.xtreamCatalogSyncManager.get() as XtreamCatalogSyncManager).sync())
    }

    private fun start(item: PlaybackItem) {
        vm.play(item)
        // Attaching after play hands the new player to the track manager, whose listener feeds
        // uiState.
        vm.trackManager.attach(vm.playerFactory().createPlayer(false))
    }

    @Test
    fun aMovieResumesAtItsSavedPositionAndPlayPauseSeekAndSpeedChangeThePlayer() {
        login()
        val movie = runBlocking {
            (app.component.searchRepository.get() as SearchRepository).record(
                PlaybackEntry.newBuilder().setContentId(1001).setMediaType("movie").setPositionMs(60_000).build())
            repository.getMovie(1001)!!
        }
        start(PlaybackItem(movie.streamId, movie.name, "movie", movie.streamUrl))
        val state = vm.uiState
        awaitMain { state.value.isPlaying }
        // The backend's reports hear what plays (and refuse it, as every licence route).
        awaitMain { (app.component.heartbeatManager.get() as HeartbeatManager).lastRequest?.contentTitle == movie.name }
        val player = vm.player!!
        // A position of at least 60 000 ms shows the saved position was used.
        assertTrue(player.currentPosition >= 60_000)
        assertEquals(Player.STATE_READY, player.playbackState)

        vm.togglePlayPause()
        awaitMain { !state.value.isPlaying }
        // Seeking back 10 s from just past 60 000 ms lands in 50 000..51 000, and positionMs is
        // updated at once.
        vm.seekBy(-10_000)
        assertEquals(player.currentPosition, state.value.positionMs)
        assertTrue(player.currentPosition in 50_000..51_000)
        // The PlayerOption wraps the SPEEDS entry whose value is 2f; choosing it sets both the
        // player's speed and the state's label.
        vm.choose(PlayerViewModel.SPEEDS.first { it.value == 2f }.let { PlayerOption(it.label, false, it) })
        assertEquals(2f, player.playbackParameters.speed)
        assertEquals("2x", state.value.speed.label)
        // Pausing kept the position in the history.
        awaitMain { runBlocking { (app.component.searchRepository.get() as SearchRepository).entries.first() }.firstOrNull()?.updatedAtMs ?: 0L > 0 }
    }

    @Test
    fun playFromAMoviesDetailsOpensThePlayerAndBackReturns() {
        login()
        GraphScene().use { graph ->
            graph.renderFor(200)
            graph.nav!!.navigate("movie_details/1001")
            File("target/player_details.png").writeBytes(graph.renderFor(3000))
            graph.scene.sendPointerEvent(PointerEventType.Press, Offset(PLAY_X, PLAY_Y))
            graph.scene.sendPointerEvent(PointerEventType.Release, Offset(PLAY_X, PLAY_Y))
            File("target/player.png").writeBytes(graph.renderFor(3000))
            assertEquals("player", graph.nav!!.currentDestination?.route)
            // ViewModelProvider on the player's back-stack entry returns the screen's own view
            // model.
            val player = ViewModelProvider.create(graph.nav!!.currentBackStackEntry!!, app.viewModelFactory)[PlayerViewModel::class]
            awaitMain({ graph.renderFor(50) }) { player.uiState.value.isPlaying }
            // The player is kept so its state can still be checked after the view model lets it
            // go.
            val exo = player.player!!
            graph.activity.onBackPressedDispatcher.onBackPressed()
            graph.renderFor(500)
            assertEquals("movie_details/{streamId}", graph.nav!!.currentDestination?.route)
            // Leaving let the player go (ViewModelSuspendLambda case 20).
            awaitMain({ graph.renderFor(50) }) { player.player == null }
            // Once released, the player reports STATE_IDLE.
            assertEquals(Player.STATE_IDLE, exo.playbackState)
            // Played to its end and not loading, the movie leaves the player by itself (ViewModelSuspendLambda case 19).
            graph.scene.sendPointerEvent(PointerEventType.Press, Offset(PLAY_X, PLAY_Y))
            graph.scene.sendPointerEvent(PointerEventType.Release, Offset(PLAY_X, PLAY_Y))
            graph.renderFor(2000)
            // The second tap opens a new player entry with its own view model.
            val again = ViewModelProvider.create(graph.nav!!.currentBackStackEntry!!, app.viewModelFactory)[PlayerViewModel::class]
            awaitMain({ graph.renderFor(50) }) { again.uiState.value.isPlaying }
            // (The stand-in's stream has no known length, so its end is told to the player's listener.)
            again._uiState.value = again._uiState.value.copy(isCompleted = true, isLoading = true)
            graph.renderFor(300)
            assertEquals("player", graph.nav!!.currentDestination?.route)
            // STATE_ENDED passed to the listener updates the state, so the screen navigates back
            // to the details.
            again.trackManager.onPlaybackStateChanged(Player.STATE_ENDED)
            awaitMain({ graph.renderFor(50) }) { graph.nav!!.currentDestination?.route == "movie_details/{streamId}" }
        }
    }

    @Test
    fun aFailingReleaseIsIgnored() {
        // A holder whose release throws; case 20 must still complete with Unit.
        val holder = ViewModelSuspendLambda.ResourceHolder { throw IllegalStateException("released twice") }
        assertEquals(Unit, ViewModelSuspendLambda<CoroutineScope>(holder, null, 20).invokeSuspend(Unit))
    }

    @Test
    fun aStreamTheProviderRefusesShowsItsError() {
        login()
        // Swapping 1001 for 9999 in the movie's URL gives a stream the provider answers with HTTP
        // 404.
        val url = runBlocking { repository.getMovie(1001)!! }.streamUrl.replace("1001", "9999")
        start(PlaybackItem(9999, "?", "movie", url))
        awaitMain { vm.uiState.value.errorMessage != null }
        assertEquals("Canal indisponível no momento (HTTP 404)", vm.uiState.value.errorMessage)
        // The refused stream never reaches the playing state.
        assertFalse(vm.uiState.value.isPlaying)
    }
}

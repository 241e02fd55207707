/*
 * Covers the series section against a local ProviderServer, which each test logs in to and syncs
 * first. It checks the category lists with their three synthetic entries, the kids-mode filter,
 * the PIN for a locked category, season and episode details, and the next episode across seasons.
 * It also checks clicks and routes on rendered screens. ViewModels come straight from the app's
 * factory with empty extras, so each call makes a new instance that is never cleared. The rendered
 * tests draw into an ImageComposeScene or a GraphScene and save PNGs under target/.
 */
package com.torbevio.cbplayer.feature.series

import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import app.player.GraphScene
import app.player.awaitMain
import android.os.Looper
import androidx.activity.compose.setContent
import androidx.compose.ui.ImageComposeScene
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerEventType
import app.player.SeriesStream
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewmodel.MutableCreationExtras
import app.player.DownloadRepository
import app.player.XtreamCatalogSyncManager
import app.player.XtreamContentRepository
import com.torbevio.cbplayer.CBPlayerApplication
import com.torbevio.cbplayer.MainActivity
import com.torbevio.cbplayer.feature.episodes.EpisodeSelectionViewModel
import java.io.File
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.ProviderServer

@RunWith(RobolectricTestRunner::class)
class SeriesTest {
    private val server = ProviderServer.start(0)
    private val app = RuntimeEnvironment.getApplication() as CBPlayerApplication
    private val component = app.component

    @Before
    fun login() = runBlocking {
        (component.contentRepository.get() as XtreamContentRepository).login("demo", "demo123", server.baseUrl())
        // If sync() reports failure, the setup fails, and no test runs against a half-loaded
        // catalogue.
        assertTrue((component.xtreamCatalogSyncManager.get() as XtreamCatalogSyncManager).sync())
    }

    @After
    fun stop() = server.stop()

    /**
     * No store is involved, so each call returns a fresh ViewModel.
     */
    private inline fun <reified T : ViewModel> viewModel(): T = app.viewModelFactory.create(T::class, MutableCreationExtras())


    @Test
    fun aSeriesShowsBothSeasonsWithTheirEpisodes() {
        val vm = viewModel<SeriesViewModel>()
        val state = vm.uiState
        // The five categories are the three synthetic ids followed by the provider's "20" and
        // "21".
        awaitMain { state.value.categories.size == 5 && state.value.selectedCategory != null }
        assertEquals(listOf("__continue_watching__", "__favorites__", "__recently_added__", "20", "21"), state.value.categories.map { it.id })
        vm.selectCategory("20")
        awaitMain { state.value.selectedCategory?.id == "20" }
        assertEquals(listOf("Fronteira Sul"), state.value.series.map { it.name })
        // The page's details are fetched ahead without being shown (ServerSwitchCoroutine.prefetchSeriesDetails).
        awaitMain({ shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)) }) { 2001 in vm.detailsCache }
        assertNull(state.value.details)
        vm.selectSeries(state.value.series.single())
        awaitMain { state.value.details != null }
        val details = state.value.details!!
        assertEquals(listOf(1, 2), details.seasons.map { it.seasonNumber })
        // Season 1 has three episodes and season 2 has two, read from the episodes map keyed by
        // season number.
        assertEquals(listOf(3, 2), details.seasons.map { details.episodes[it.seasonNumber]!!.size })
        // Season 1 is selected by default once details arrive.
        assertEquals(1, state.value.selectedSeason)
        vm.selectSeason(2)
        // selectSeason updates seasonEpisodes synchronously, so no wait is needed.
        assertEquals(listOf("Fronteira Sul - S02E01 - Retorno", "Fronteira Sul - S02E02 - Emboscada"), state.value.seasonEpisodes.map { it.title })
        // Episode URLs use the provider's series path with the login's credentials, the episode id
        // and its container extension.
        assertTrue(state.value.seasonEpisodes.first().streamUrl.endsWith("/series/demo/demo123/30021.mkv"))
        // Kids mode shows the made-up categories and the kids ones only.
        runBlocking { (component.downloadRepository.get() as DownloadRepository).updateSettings { setKidsModeEnabled(true) } }
        awaitMain { state.value.kidsModeEnabled }
        // The filter applies to visibleCategories, not categories: "20" drops out and "21" stays.
        assertEquals(listOf("__continue_watching__", "__favorites__", "__recently_added__", "21"), state.value.visibleCategories.map { it.id })
    }

    @Test
    fun aLockedSeriesCategoryAsksForThePin() {
        val vm = viewModel<SeriesViewModel>()
        val state = vm.uiState
        // The catalogue load applies the settings it read before it opens its first category; a lock written earlier would be undone.
        awaitMain { state.value.categories.size == 5 && state.value.selectedCategory != null }
        runBlocking {
            (component.downloadRepository.get() as DownloadRepository).updateSettings {
                setParentalControlsEnabled(true).addBlockedSeriesCategoryIds("20")
            }
        }
        // Waits until the updated settings reach the ViewModel as a lock on "20".
        awaitMain { "20" in state.value.lockedCategoryIds }
        vm.selectCategory("20")
        // Choosing a locked category opens the PIN dialog and leaves the selection unchanged.
        assertTrue(state.value.showPinDialog)
        assertTrue(state.value.selectedCategory?.id != "20")
        vm.submitPin("0000")
        assertEquals("PIN incorreto", state.value.pinError)
        vm.submitPin(DownloadRepository.DEFAULT_PIN)
        assertFalse(state.value.showPinDialog)
        // Only the right PIN switches to "20".
        assertEquals("20", state.value.selectedCategory?.id)
    }

    @Test
    fun pickingAnEpisodeOffersTheNextAcrossSeasons() {
        val vm = viewModel<EpisodeSelectionViewModel>()
        // fetch suspends until series 2001's details are loaded, so no awaitMain is needed.
        runBlocking { vm.fetch(2001) }
        val episodes = vm.uiState.value.details!!.allEpisodes
        // 30013 is the last episode of season 1, so the next one is season 2's first, 30021.
        vm.selectEpisode(episodes.first { it.id == 30013 })
        assertEquals(30021, vm.uiState.value.nextEpisode?.id)
        // playNext moves to the next episode and returns it, after which nextEpisode becomes
        // 30022.
        assertEquals(30021, vm.playNext()?.id)
        assertEquals(30022, vm.uiState.value.nextEpisode?.id)
        // The very last episode has no next, so playNext returns null.
        vm.selectEpisode(episodes.last())
        assertNull(vm.uiState.value.nextEpisode)
        assertNull(vm.playNext())
        // An unknown series id ends in an error message rather than an exception.
        runBlocking { vm.fetch(9999) }
        assertTrue(vm.uiState.value.errorMessage!!.isNotEmpty())
    }

    @Test
    fun theSeriesScreenHandsOnCategoryAndEpisodeClicks() {
        val vm = viewModel<SeriesViewModel>()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        var opened: SeriesStream? = null
        // The third argument receives the clicked episode; the second is a no-op here.
        activity.setContent { SeriesScreen(vm, {}, { _, episode -> opened = episode }) }
        val scene = ImageComposeScene(width = 960, height = 540) { activity.content!!() }
        var frameNanos = 0L
        // Each render advances the clock 50 ms and returns PNG bytes.
        fun render() = scene.render(frameNanos.also { frameNanos += 50_000_000L }).encodeToData()!!.bytes
        fun click(x: Float, y: Float) {
            // A press and a release at one point make a single click.
            scene.sendPointerEvent(PointerEventType.Press, Offset(x, y))
            scene.sendPointerEvent(PointerEventType.Release, Offset(x, y))
        }
        try {
            awaitMain({ render() }) { vm.uiState.value.categories.size == 5 && !vm.uiState.value.isLoading }
            File("target/series_screen.png").writeBytes(render())
            // A category's click selects it (ActionLambda kind 11).
            click(100f, 212f)
            awaitMain({ render() }) { vm.uiState.value.selectedCategory?.id == "20" }
            vm.selectSeries(vm.uiState.value.series.single())
            awaitMain({ render() }) { vm.uiState.value.details != null }
            File("target/series_episodes.png").writeBytes(render())
            // An episode's click opens it (ActionLambda kind 10).
            click(500f, 210f)
            awaitMain({ render() }) { opened != null }
            assertEquals(30011, opened!!.id)
        } finally {
            scene.close()
        }
    }

    @Test
    fun theSeriesAndEpisodeSelectionRoutesRender() {
        // use closes the GraphScene even when an assertion fails.
        GraphScene().use { graph ->
            graph.renderFor(200)
            // As a user goes after the sync: the dashboard and movies first, then series finds the stores at hand.
            for (route in listOf("dashboard", "movies")) { graph.nav!!.navigate(route); graph.renderFor(1000) }
            graph.nav!!.navigate("series")
            File("target/series.png").writeBytes(graph.renderFor(2000))
            assertEquals("series", graph.nav!!.currentDestination?.route)
            graph.nav!!.navigate("episode_selection?seriesId=2001&episodeId=30013")
            File("target/episode_selection.png").writeBytes(graph.renderFor(2500))
            // The destination reports the route pattern with both placeholders.
            assertEquals("episode_selection?seriesId={seriesId}&episodeId={episodeId}", graph.nav!!.currentDestination?.route)
        }
    }
}

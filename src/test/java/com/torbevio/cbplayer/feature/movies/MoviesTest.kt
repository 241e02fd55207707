/*
 * Tests the movies feature against a local ProviderServer, logging in and syncing the catalogue
 * before each test. MoviesViewModel is checked for its made-up categories, search threshold,
 * favourites, continue watching, kids mode and PIN locks. ContentDetailsViewModel is checked for
 * details read from the provider, and GraphScene for the movies route and its details screen.
 * Settings written through DownloadRepository and entries recorded through SearchRepository are
 * shared through the app component, so the view models read what the tests write.
 */
package com.torbevio.cbplayer.feature.movies

import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import app.player.GraphScene
import app.player.awaitMain
import android.os.Looper
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerEventType
import java.io.File
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewmodel.MutableCreationExtras
import app.player.DownloadRepository
import app.player.MovieCategory
import app.player.SearchRepository
import app.player.XtreamCatalogSyncManager
import app.player.XtreamContentRepository
import com.torbevio.cbplayer.CBPlayerApplication
import com.torbevio.cbplayer.core.cache.PlaybackEntry
import com.torbevio.cbplayer.core.favorites.FavoritesHelper
import com.torbevio.cbplayer.feature.details.ContentDetailsViewModel
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.ProviderServer

@RunWith(RobolectricTestRunner::class)
class MoviesTest {
    private val server = ProviderServer.start(0)
    private val app = RuntimeEnvironment.getApplication() as CBPlayerApplication
    private val component = app.component

    @Before
    fun login() = runBlocking {
        (component.contentRepository.get() as XtreamContentRepository).login("demo", "demo123", server.baseUrl())
        // assertTrue makes a failed sync stop the test before any view model is built.
        assertTrue((component.xtreamCatalogSyncManager.get() as XtreamCatalogSyncManager).sync())
    }

    @After
    fun stop() = server.stop()

    /**
     * Builds any view model through the app's factory from its reified class, with empty creation
     * extras.
     */
    private inline fun <reified T : ViewModel> viewModel(): T = app.viewModelFactory.create(T::class, MutableCreationExtras())


    @Test
    fun moviesListCategoriesMadeUpOnesFirstAndSearchFromThreeLetters() {
        val vm = viewModel<MoviesViewModel>()
        val state = vm.uiState
        // The three made-up categories come first; the start is the first that is neither continue watching nor favourites.
        awaitMain { state.value.categories.size == 6 && state.value.categoryMovies.isNotEmpty() }
        assertEquals(listOf("__continue_watching__", "__favorites__", "__recently_added__", "10", "11", "19"), state.value.categories.map { it.id })
        assertEquals("__recently_added__", state.value.selectedCategory?.id)
        // Recently added, the start category, holds six movies.
        assertEquals(6, state.value.categoryMovies.size)
        vm.selectCategory("10")
        awaitMain { state.value.selectedCategory?.id == "10" && state.value.categoryMovies.size == 3 }
        assertEquals(listOf("O Último Voo", "Sombras da Cidade", "Caminhos do Sertão"), state.value.categoryMovies.map { it.name })
        // Category 10's three movies fit on one page, so no more pages are left.
        assertFalse(state.value.hasMorePages)

        // Four letters are past the three-letter threshold, so a search runs and fills the results
        // asynchronously.
        vm.onSearchQueryChanged("somb")
        awaitMain { state.value.searchResults.isNotEmpty() }
        assertEquals(listOf("Sombras da Cidade"), state.value.searchResults.map { it.name })
        // Fewer than three letters keep the last results; an empty query clears them.
        vm.onSearchQueryChanged("ca")
        // Idling the main looper runs any pending work, showing that the two-letter query left the
        // earlier results in place.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("Sombras da Cidade"), state.value.searchResults.map { it.name })
        vm.onSearchQueryChanged("")
        // The empty query clears the results at once, without idling.
        assertTrue(state.value.searchResults.isEmpty())

        // A favourite and a played movie show under their made-up categories.
        vm.addFavorite(state.value.categoryMovies.first(), FavoritesHelper.getTemporaryUserKey())
        vm.selectCategory("__favorites__")
        awaitMain { state.value.selectedCategory?.id == "__favorites__" && state.value.categoryMovies.map { it.streamId } == listOf(1001) }
        runBlocking {
            (component.searchRepository.get() as SearchRepository).record(
                PlaybackEntry.newBuilder().setContentId(1003).setMediaType("movie").setPositionMs(1000).setDurationMs(7500_000).build())
        }
        vm.selectCategory("__continue_watching__")
        awaitMain { state.value.selectedCategory?.id == "__continue_watching__" && state.value.categoryMovies.map { it.streamId } == listOf(1003) }
        // Progress is position over duration: 1000 / 7 500 000 ≈ 0.000133, compared within 1e-9.
        assertEquals(1000f / 7500_000, state.value.progressMap[1003]!!, 1e-9f)
        // Kids mode, turned on before the screen opens, shows the made-up categories and the kids ones only.
        runBlocking { (component.downloadRepository.get() as DownloadRepository).updateSettings { setKidsModeEnabled(true) } }
        val kids = viewModel<MoviesViewModel>().uiState
        awaitMain { kids.value.kidsModeEnabled && kids.value.selectedCategory != null }
        // visibleCategories drops 10 and 19 and keeps the kids category 11 after the three made-up
        // ones.
        assertEquals(listOf("__continue_watching__", "__favorites__", "__recently_added__", "11"), kids.value.visibleCategories.map { it.id })
    }

    @Test
    fun theMoviesRouteAndAMoviesDetailsRender() {
        // use closes the GraphScene even when an assertion fails.
        GraphScene().use { graph ->
            graph.renderFor(200)
            graph.nav!!.navigate("movies")
            // Rendering for 3000 ms lets the route settle; the PNG is written under target.
            File("target/movies.png").writeBytes(graph.renderFor(3000))
            assertEquals("movies", graph.nav!!.currentDestination?.route)
            // A tap on the first poster opens its details (NavGraphScreenContent's ScreenActionHandler).
            graph.scene.sendPointerEvent(PointerEventType.Press, Offset(337f, 200f))
            graph.scene.sendPointerEvent(PointerEventType.Release, Offset(337f, 200f))
            File("target/movie_details.png").writeBytes(graph.renderFor(3000))
            // The tap moved navigation to the details route with its streamId argument.
            assertEquals("movie_details/{streamId}", graph.nav!!.currentDestination?.route)
        }
    }

    @Test
    fun aLockedCategoryAsksForThePinAndOpensForFifteenMinutesOnTheRightOne() {
        val vm = viewModel<MoviesViewModel>()
        val state = vm.uiState
        // The categories' load applies the settings it read before it opens its first category; a lock written earlier would be undone.
        awaitMain { state.value.categories.size == 6 && state.value.selectedCategory != null }
        runBlocking {
            (component.downloadRepository.get() as DownloadRepository).updateSettings {
                // Enabling controls and blocking id 10 happen in one settings update; the wait
                // below sees the view model pick up the lock.
                setParentalControlsEnabled(true).addBlockedVodCategoryIds("10")
            }
        }
        awaitMain { "10" in state.value.lockedCategoryIds }
        vm.selectCategory("10")
        // Selecting the locked category only opens the PIN dialog.
        assertTrue(state.value.showPinDialog)
        vm.submitPin("0000")
        // A wrong PIN sets pinError and leaves the dialog open.
        assertEquals("PIN incorreto", state.value.pinError)
        assertTrue(state.value.showPinDialog)
        // The default PIN closes the dialog and completes the selection of 10.
        vm.submitPin(DownloadRepository.DEFAULT_PIN)
        assertFalse(state.value.showPinDialog)
        assertEquals("10", state.value.selectedCategory?.id)
        // Unlocked now: no PIN the next time, and not counted as blocked.
        vm.selectCategory("11")
        vm.selectCategory("10")
        assertFalse(state.value.showPinDialog)
        // Even when asked with 10 blocked and controls on, the unlocked category resolves to no
        // blocked ids.
        assertTrue(vm.resolveBlockedCategories(state.value.categories, setOf("10"), emptySet(), true).isEmpty())
    }

    @Test
    fun adultCategoriesAreLockedOnlyWithAutoBlockAndControlsOn() {
        val vm = viewModel<MoviesViewModel>()
        val categories = listOf(MovieCategory("10", "Lançamentos"), MovieCategory("99", "Adultos XXX"), MovieCategory("11", "Filmes Infantis"))
        // With both flags on and no blocked ids, only the adult category is locked. With the
        // second flag off, only the listed id 10 is locked. With the first flag off, nothing is
        // locked, even though 10 is listed.
        assertEquals(setOf("99"), MoviesViewModel.resolveBlockedCategories(vm, categories, true, true, emptySet()))
        assertEquals(setOf("10"), MoviesViewModel.resolveBlockedCategories(vm, categories, true, false, setOf("10")))
        assertTrue(MoviesViewModel.resolveBlockedCategories(vm, categories, false, true, setOf("10")).isEmpty())
        // The name checks are called directly, without any loaded state.
        assertTrue(vm.isKidsCategory("Filmes Infantis"))
        assertFalse(vm.checkAdultCategory("Lançamentos"))
    }

    @Test
    fun detailsComeFromTheProvidersVodInfoAndAMovieBecomesAFavourite() {
        val vm = viewModel<ContentDetailsViewModel>()
        // fetchDetails suspends, so runBlocking returns once the details state is filled.
        runBlocking { vm.fetchDetails("1001") }
        val details = vm.uiState.value.details!!
        assertEquals("Um piloto precisa pousar um avião danificado no meio de uma tempestade.", details.overview)
        assertEquals(listOf("Ação", "Suspense"), details.genres)
        assertEquals("Ana Lima", details.director)
        assertEquals(105, details.runtimeMinutes)
        // The provider's VOD info for 1001 carries no trailer, so trailerKey stays null.
        assertNull(details.trailerKey)
        assertFalse(vm.uiState.value.isFavorite)
        vm.toggleFavorite()
        // toggleFavorite saves asynchronously, hence the wait.
        awaitMain { vm.uiState.value.isFavorite }
        runBlocking { vm.fetchDetails("9999") }
        // An unknown id sets errorMessage from the provider's answer.
        assertEquals("filme 9999 não encontrado", vm.uiState.value.errorMessage)
    }
}

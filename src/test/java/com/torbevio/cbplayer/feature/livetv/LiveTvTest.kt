/*
 * Drives the live TV view model against a local ProviderServer. Before each test, the view model
 * logs in through the content repository and the catalogue is synced. Loading and search finish
 * asynchronously, so every check polls uiState with awaitMain. One test works the state directly
 * and one clicks category rows in an offscreen ImageComposeScene. A third builds its own
 * favourites repository on a file, so that a second view model can read what the first one saved.
 */
package com.torbevio.cbplayer.feature.livetv

import app.player.awaitMain
import android.content.Context
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.ImageComposeScene
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerEventType
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.viewmodel.CreationExtras
import app.player.AccountsStore
import app.player.BrandingRepository
import app.player.DownloadRepository
import app.player.LimitPolicy
import app.player.LiveFavoritesRepository
import app.player.LiveFavoritesStateSerializer
import app.player.PlayerSettingsStore
import app.player.StorageFactory
import app.player.FileDataStore
import app.player.XtreamContentRepository
import coil.ImageLoader
import com.torbevio.cbplayer.CBPlayerApplication
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import standin.ProviderServer

@RunWith(RobolectricTestRunner::class)
class LiveTvTest {
    /**
     * Port 0 lets the system pick a free port, and baseUrl() then gives the address the repository
     * logs in against. A new server is started for each test instance and stopped after each test.
     */
    private val server = ProviderServer.start(0)
    private val app = RuntimeEnvironment.getApplication() as CBPlayerApplication
    private val context: Context = app
    private val component = app.component
    /**
     * The concrete repository is needed for login and is also handed to the view models built by
     * hand in the favourites test.
     */
    private val content = component.contentRepository.get() as XtreamContentRepository

    @Before
    fun login() { runBlocking {
        content.login("demo", "demo123", server.baseUrl())
        app.getXtreamCatalogSyncManager().sync()
    } }

    @After
    fun stop() = server.stop()


    /**
     * Selecting a category loads its channels asynchronously. Waiting until the selection is
     * recorded and loading has ended lets callers read filteredChannels without racing the load.
     */
    private fun LiveTVViewModel.open(categoryId: String) {
        selectCategory(categoryId)
        awaitMain { uiState.value.selectedCategoryId == categoryId && !uiState.value.isChannelsLoading }
    }

    @Test
    fun liveTvListsCategoriesAndChannelsSearchesAndAsksThePinOnTheAdultCategory() {
        // The app's factory wires the view model to the shared component, so it sees the account
        // logged in by login().
        val vm = app.viewModelFactory.create(LiveTVViewModel::class, CreationExtras.Empty)
        awaitMain { vm.uiState.value.categories.size == 4 }
        assertEquals(listOf("Notícias", "Esportes", "Infantil", "Adultos XXX"), vm.uiState.value.categories.map { it.name })
        // Category 2 holds three channels, listed in the order the server returns them.
        vm.open("2")
        assertEquals(listOf("Esporte Total HD", "Futebol Ao Vivo", "Arena Esportes FHD"), vm.uiState.value.filteredChannels.map { it.title })

        vm.openSearch()
        // A two-letter query yields an empty list at once, while the longer query fills results
        // only after an asynchronous search.
        vm.onSearchQueryChanged("es")
        assertEquals(emptyList<Any>(), vm.uiState.value.searchResults)
        vm.onSearchQueryChanged("esporte")
        awaitMain { vm.uiState.value.searchResults.isNotEmpty() }
        assertEquals(listOf(201, 203), vm.uiState.value.searchResults.map { it.id })
        // Going back to two letters empties the results again without waiting.
        vm.onSearchQueryChanged("es")
        assertEquals(emptyList<Any>(), vm.uiState.value.searchResults)
        vm.cancelSearch()

        // Parental control (on by default, PIN 1111 until the user sets one) blocks the adult category by name.
        awaitMain { vm.uiState.value.protectedCategories == setOf("9") }
        // Selecting a protected category only opens the PIN prompt; the selection stays on
        // category 2 until a PIN is accepted.
        vm.selectCategory("9")
        assertTrue(vm.uiState.value.isPinPrompting)
        // A wrong PIN sets pinError and keeps the prompt open.
        vm.unlockCategory("0000")
        assertEquals("PIN incorreto", vm.uiState.value.pinError)
        assertTrue(vm.uiState.value.isPinPrompting)
        assertEquals("2", vm.uiState.value.selectedCategoryId)
        // The right PIN unlocks category 9, after which open can select it and load its single
        // channel.
        vm.unlockCategory(DownloadRepository.DEFAULT_PIN)
        vm.open("9")
        assertEquals(listOf("Privé XXX"), vm.uiState.value.filteredChannels.map { it.title })
    }

    /** The category list (ItemsLazyContent rows, ActionLambda kind 22): a click selects a category, the adult one asks the PIN. */
    @Test
    fun aClickOnACategoryRowSelectsItAndTheAdultRowAsksThePin() {
        val vm = app.viewModelFactory.create(LiveTVViewModel::class, CreationExtras.Empty)
        // The scene is 960 by 540 pixels, and the app Context is provided so resources resolve
        // offscreen.
        val scene = ImageComposeScene(width = 960, height = 540) {
            CompositionLocalProvider(LocalContext provides context) { LiveTvScreen(vm) }
        }
        var frame = 0L
        // Each render advances the frame clock by 50 ms, given in nanoseconds. awaitMain calls it
        // on every poll, so recomposition and animations move forward between checks.
        val render = { scene.render(frame); frame += 50_000_000L; Unit }
        fun click(row: Int) {
            // Rows are 39 dp high, 4 dp apart, below the list's 8 dp padding; row 0 is FAVORITOS.
            val at = Offset(100f, 8f + row * 43f + 19f)
            scene.sendPointerEvent(PointerEventType.Press, at)
            scene.sendPointerEvent(PointerEventType.Release, at)
        }
        try {
            // Waiting for both conditions keeps the clicks from landing before the rows exist or
            // before category 9 is marked protected.
            awaitMain(render) { vm.uiState.value.categories.size == 4 && vm.uiState.value.protectedCategories == setOf("9") }
            // Row 0 is FAVORITOS, so row 2 is the second real category, id 2.
            click(2)
            awaitMain(render) { vm.uiState.value.selectedCategoryId == "2" }
            // Row 4 is the adult category: the prompt opens and the selection stays on 2.
            click(4)
            awaitMain(render) { vm.uiState.value.isPinPrompting }
            assertEquals("2", vm.uiState.value.selectedCategoryId)
        } finally {
            // Closing the scene in finally releases it even when an assertion fails.
            scene.close()
        }
    }

    @Test
    fun liveFavoritesAreAddedRemovedAndListedUnderFavoritosAfterARestart() {
        // The returned file backs both repositories below, so the second one reads what the first
        // wrote.
        val file = StorageFactory(context, 18)() as File
        // Each call builds a fresh FileDataStore on the shared file, owned by the given scope and
        // starting from an empty list.
        fun repository(scope: CoroutineScope) = LiveFavoritesRepository(
            FileDataStore({ file }, LiveFavoritesStateSerializer, emptyList(), LimitPolicy(10), scope),
            component.accountsStore.get() as AccountsStore,
        )
        // The view model is built by hand so that it uses the repository built here instead of the
        // component's.
        fun viewModel(repository: LiveFavoritesRepository) = LiveTVViewModel(context, content,
            component.brandingRepository.get() as BrandingRepository, repository, component.accountsStore.get() as AccountsStore,
            component.playerSettingsStore.get() as PlayerSettingsStore, component.screenImageLoader.get() as ImageLoader)

        // The first store lives under this Job. Cancelling it before the restart ends that store's
        // work, so only the second store uses the file.
        val firstRun = Job()
        val vm = viewModel(repository(CoroutineScope(firstRun)))
        awaitMain { !vm.uiState.value.isFavoritesLoading && vm.uiState.value.categories.isNotEmpty() }
        vm.open("2")
        // Destructuring takes the first two channels of category 2, ids 201 and 202, as the next
        // wait confirms.
        val (esporte, futebol) = vm.uiState.value.filteredChannels
        vm.toggleFavorite(esporte)
        vm.toggleFavorite(futebol)
        awaitMain { vm.uiState.value.favoriteIds == setOf(201, 202) }
        // Toggling an existing favourite removes it, leaving only 201.
        vm.toggleFavorite(futebol)
        awaitMain { vm.uiState.value.favoriteIds == setOf(201) }
        vm.open("FAVORITOS")
        assertEquals(listOf("Esporte Total HD"), vm.uiState.value.filteredChannels.map { it.title })
        // cancelAndJoin returns only after the first scope's coroutines have finished.
        runBlocking { firstRun.cancelAndJoin() }

        // A new Job and repository on the same file act as a restart, so the favourite can only
        // come from the file.
        val restarted = viewModel(repository(CoroutineScope(Job())))
        awaitMain { !restarted.uiState.value.isFavoritesLoading }
        restarted.open("FAVORITOS")
        assertEquals(listOf("Esporte Total HD"), restarted.uiState.value.filteredChannels.map { it.title })
    }
}

/*
 * Hosts the app's navigation graph in an ImageComposeScene next to a Robolectric activity and
 * checks the post-login loading screen, the dashboard, sync errors and the section guard against a
 * local ProviderServer. withGraph composes the graph, opens a route and hands the test the nav
 * controller and a pump that renders frames while it waits for a condition. The dashboard
 * ViewModel is taken from its back stack entry so the test sees the instance the screen uses. The
 * other ViewModels come straight from the app's viewModelFactory.
 */
package com.torbevio.cbplayer.feature

import app.player.awaitMain
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.ImageComposeScene
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.navigation.NavHostController
import androidx.navigation.compose.rememberNavController
import app.player.ChannelRepository
import app.player.DashboardGuardCoroutine
import app.player.MovieCategory
import app.player.ProgressSnapshot
import app.player.XtreamConfig
import app.player.XtreamContentRepository
import com.cbplayer.fireplay.R
import com.torbevio.cbplayer.CBPlayerApplication
import com.torbevio.cbplayer.MainActivity
import com.torbevio.cbplayer.feature.dashboard.DASHBOARD_SECTIONS
import com.torbevio.cbplayer.feature.dashboard.DashboardViewModel
import com.torbevio.cbplayer.feature.dashboard.openSection
import com.torbevio.cbplayer.feature.postloginloading.PostLoginLoadingViewModel
import com.torbevio.cbplayer.navigation.CBPlayerNavGraph
import java.net.ServerSocket
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import standin.ProviderServer

@RunWith(RobolectricTestRunner::class)
class PostLoginDashboardTest {
    private val server = ProviderServer.start(0)
    private val app = RuntimeEnvironment.getApplication() as CBPlayerApplication
    private val content = app.component.contentRepository.get() as XtreamContentRepository
    private val channels = app.component.channelRepository.get() as ChannelRepository

    @After
    fun stop() = server.stop()


    /**
     * Made outside any screen, so tests can call start and retry on it directly.
     */
    private fun loadingViewModel() = app.viewModelFactory.create(PostLoginLoadingViewModel::class, CreationExtras.Empty)

    /** Opens [route] in the app's graph, as the activity shows it, and keeps rendering until [done]. */
    private fun withGraph(route: String, block: (NavHostController, (() -> Boolean) -> Unit) -> Unit) {
        // setup() takes the activity to resumed, and the activity then serves as the composition's
        // context and ViewModel store owner.
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        var nav: NavHostController? = null
        val scene = ImageComposeScene(width = 960, height = 540) {
            CompositionLocalProvider(LocalContext provides activity, LocalViewModelStoreOwner provides activity) {
                // nav is captured during the first composition, which is why render runs once
                // before navigate dereferences it.
                CBPlayerNavGraph(rememberNavController().also { nav = it })
            }
        }
        var frame = 0L
        // Each call moves the frame time on by 100,000,000 ns, so 100 ms pass per frame and delays
        // and animations progress between polls.
        val render = { scene.render(++frame * 100_000_000L) }
        try {
            render()
            nav!!.navigate(route)
            // The pump hands awaitMain a render step, so a frame is drawn on every poll until the
            // condition holds.
            block(nav!!) { done -> awaitMain({ render() }, done) }
        } finally {
            scene.close()
        }
    }

    @Test
    fun theLoadingScreenSyncsTheCatalogueAndOpensTheDashboard() {
        runBlocking { content.login("demo", "demo123", server.baseUrl()) }
        withGraph("post_login_loading?forceRefresh=true") { nav, pump ->
            pump { nav.currentDestination?.route == "dashboard" }
            // A forced refresh stored the stand-in's whole catalogue, and the loading left no way back to itself.
            assertEquals(ProgressSnapshot(8, 6, 2, true, true, true), app.getXtreamCatalogSyncManager().progress.value)
            // No previous entry means the loading destination was popped when the dashboard
            // opened.
            assertEquals(null, nav.previousBackStackEntry)
        }
    }

    @Test
    fun theDashboardShowsTheSyncedCategoriesAndOpensTheSectionsTheGraphHas() {
        runBlocking {
            content.login("demo", "demo123", server.baseUrl())
            assertTrue(app.getXtreamCatalogSyncManager().sync())
        }
        withGraph("dashboard") { nav, pump ->
            val vm = ViewModelProvider.create(nav.getBackStackEntry("dashboard"), app.viewModelFactory)[DashboardViewModel::class]
            val state = vm.uiState
            pump { state.value.categories.isNotEmpty() }
            assertEquals(listOf("Lançamentos", "Filmes Infantis", "Adultos XXX"), state.value.categories.map { (it as MovieCategory).name })
            // The section guard of movies and series reads what the catalogue has.
            assertTrue(state.value.flags.hasWarning && state.value.flags.hasAlert && state.value.flags.isReady)
            // The backend's notifications come newest first; the backend here is this machine's stand-in.
            val baseUrl = System.setProperty("cbplayer.base_url", server.baseUrl() + "backend/")
            try {
                vm.refreshNotifications()
                pump { state.value.notifications.isNotEmpty() }
            } finally {
                System.setProperty("cbplayer.base_url", baseUrl)
            }
            // substringBefore(":") keeps the text before the first colon of each notification.
            assertEquals(listOf("Novidade", "Manutenção programada"), state.value.notifications.map { it.substringBefore(":") })
            // A tile opens its section when the graph has that screen; Back comes home.
            for (section in DASHBOARD_SECTIONS) {
                // openSection is expected to return true exactly when the graph has a node for the
                // section's route.
                val inGraph = nav.graph.findNode(section.route) != null
                assertEquals(inGraph, openSection(nav, section))
                if (inGraph) {
                    assertEquals(section.route, nav.currentDestination?.route)
                    // The kids dashboard leaves nothing to go back to: only its PIN leaves it (KidsDashboardTest).
                    if (section.route == "kids_dashboard") {
                        assertEquals(null, nav.previousBackStackEntry)
                        // There is no entry to pop, so the test navigates to the dashboard itself.
                        nav.navigate("dashboard")
                    } else {
                        nav.popBackStack()
                    }
                }
                assertEquals("dashboard", nav.currentDestination?.route)
            }
            // The first category name matches a kids keyword and the second does not.
            assertTrue(vm.matchesKidsKeyword("Desenhos Animados") && !vm.matchesKidsKeyword("Esportes"))
        }
    }

    @Test
    fun syncErrorsShowOnTheLoadingScreenAndRetryLoads() {
        // With no session stored, start ends with the no-servers error.
        val noSession = loadingViewModel()
        noSession.start(false)
        awaitMain { !noSession.uiState.value.isLoading }
        assertEquals(app.getString(R.string.postlogin_error_no_servers), noSession.uiState.value.errorMessage)

        // A wrong password against a live server ends in the session-expired message, not a
        // connection error.
        channels.setSession(XtreamConfig(server.baseUrl(), "demo", "errada"))
        val wrong = loadingViewModel()
        wrong.start(true)
        awaitMain { !wrong.uiState.value.isLoading }
        assertEquals(app.getString(R.string.session_expired_login_again), wrong.uiState.value.errorMessage)

        // A closed port makes the catalogue request fail to connect, which gives the connection
        // error and leaves loading incomplete.
        val closed = ServerSocket(0).use { "http://127.0.0.1:${it.localPort}/" }
        channels.setSession(XtreamConfig(closed, "demo", "demo123"))
        val down = loadingViewModel()
        down.start(false)
        awaitMain { !down.uiState.value.isLoading }
        assertEquals(app.getString(R.string.catalog_connection_error), down.uiState.value.errorMessage)
        assertFalse(down.uiState.value.isComplete)

        channels.setSession(XtreamConfig(server.baseUrl(), "demo", "demo123"))
        // retry on the same ViewModel picks up the restored session, completes and clears the
        // error.
        down.retry(false)
        awaitMain { down.uiState.value.isComplete }
        assertEquals(null, down.uiState.value.errorMessage)
        assertEquals(8, down.uiState.value.progress.liveChannels)
    }

    @Test
    fun theSectionGuardLeavesMoviesAndSeriesUntilTheCatalogueHasThem() {
        // Runs the guard once for a variant on a ViewModel made for it, and reports whether the
        // leave callback fired.
        fun leaves(variant: Int): Boolean {
            var left = false
            val vm = app.viewModelFactory.create(DashboardViewModel::class, CreationExtras.Empty)
            DashboardGuardCoroutine(vm, { left = true }, null, variant).invokeSuspend(Unit)
            return left
        }
        // Before any sync, variants 0 and 1 leave; after the sync, none of 0, 1 or 2 leave.
        assertTrue(leaves(0) && leaves(1))
        runBlocking {
            content.login("demo", "demo123", server.baseUrl())
            assertTrue(app.getXtreamCatalogSyncManager().sync())
        }
        assertFalse(leaves(0) || leaves(1) || leaves(2))
    }
}

package com.torbevio.cbplayer.feature.kids

import androidx.compose.ui.InternalComposeUiApi
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.pointer.PointerEventType
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras
import app.player.AuthRepository
import app.player.GraphScene
import app.player.LoginClicked
import app.player.LoginCredentials
import app.player.PasswordChanged
import app.player.UsernameChanged
import app.player.awaitMain
import com.torbevio.cbplayer.CBPlayerApplication
import com.torbevio.cbplayer.feature.login.LoginViewModel
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import standin.ProviderServer

/** The kids dashboard behind the licence check: a login, then the dashboard's Kids tile, with the stand-in's branding. */
@RunWith(RobolectricTestRunner::class)
class KidsDashboardTest {
    /**
     * This is read before server is built, because declaration order decides which runs first. The
     * property must already be set: the String type rejects a null from getProperty.
     */
    private val baseUrlSetting: String = System.getProperty("cbplayer.base_url")
    // The start's own setting: the app's base URL is the stand-in's backend.
    private val server = ProviderServer.start(0).also { System.setProperty("cbplayer.base_url", it.baseUrl() + "backend/") }
    private val app = RuntimeEnvironment.getApplication() as CBPlayerApplication

    @After
    fun stop() {
        server.stop()
        System.setProperty("cbplayer.base_url", baseUrlSetting)
    }

    private fun click(graph: GraphScene, x: Float, y: Float) {
        // A press and a release at the same point make a click. The 200 ms render after it lets
        // the screen react.
        for (type in listOf(PointerEventType.Press, PointerEventType.Release)) graph.scene.sendPointerEvent(type, Offset(x, y))
        graph.renderFor(200)
    }

    @OptIn(InternalComposeUiApi::class)
    @Test
    fun theUsersKidsStyleShowsItsSectionsAndOnlyTheRightPinLeaves() = GraphScene().use { graph ->
        val nav = { graph.nav!! }
        val route = { nav().currentDestination?.route }
        // The start stops at the licence check; the login screen is opened from there.
        awaitMain({ graph.renderFor(50) }) { route() == "security_blocked" }
        nav().navigate("login")
        graph.renderFor(200)
        val login = ViewModelProvider.create(nav().currentBackStackEntry!!, app.viewModelFactory)[LoginViewModel::class]
        listOf(UsernameChanged("demo"), PasswordChanged("demo123"), LoginClicked).forEach(login::onEvent)
        awaitMain({ graph.renderFor(50) }) { route() == "dashboard" }
        graph.renderFor(300)
        click(graph, 528f, 96f) // the dashboard's Kids tile
        awaitMain({ graph.renderFor(50) }) { route() == "kids_dashboard" }
        val vm = ViewModelProvider.create(nav().currentBackStackEntry!!, app.viewModelFactory)[KidsDashboardViewModel::class]
        awaitMain({ graph.renderFor(50) }) { !vm.uiState.value.isLoading }
        // demo's style: kids mode on, its title, live TV hidden.
        assertEquals("Kids Demo", vm.uiState.value.title)
        assertEquals(listOf("movies", "series"), kidsSectionRoutes(vm.uiState.value))
        click(graph, 142f, 184f) // Filmes
        awaitMain({ graph.renderFor(50) }) { route() == "movies" }
        graph.activity.onBackPressedDispatcher.onBackPressed()
        awaitMain({ graph.renderFor(50) }) { route() == "kids_dashboard" }
        // Leaving asks for the PIN: a wrong one keeps the dialog open, the right one (the default: no
        // kids PIN is saved) goes to the dashboard.
        graph.renderFor(500)
        // click already renders 200 ms, so the dialog flag can be read right after it.
        click(graph, 836f, 70f)
        assertTrue(vm.pinDialogVisible.value)
        // An AWT event needs a non-null source. This bare component only serves as the source of
        // the KEY_TYPED events below.
        val field = object : java.awt.Component() {}
        for (pin in listOf("0000", "1234")) {
            // The tap puts focus on the PIN field again in each round.
            click(graph, 480f, 258f)
            // The wrong PIN is erased before the right one is typed.
            repeat(4) { for (type in listOf(KeyEventType.KeyDown, KeyEventType.KeyUp)) graph.scene.sendKeyEvent(KeyEvent(Key.Backspace, type)) }
            // A text field takes typed characters as AWT KEY_TYPED events.
            for (ch in pin) graph.scene.sendKeyEvent(KeyEvent(Key.Unknown, KeyEventType.KeyDown, ch.code, nativeEvent = java.awt.event.KeyEvent(field, java.awt.event.KeyEvent.KEY_TYPED, 0L, 0, 0, ch)))
            graph.renderFor(200)
            click(graph, 523f, 322f)
            // Only the wrong PIN is checked here. After the right one the loop ends and the wait
            // below expects the dashboard.
            if (pin == "0000") {
                awaitMain({ graph.renderFor(50) }) { vm.pinErrorVisible.value }
                assertEquals("kids_dashboard", route())
            }
        }
        awaitMain({ graph.renderFor(50) }) { route() == "dashboard" }
        // Leaving through the PIN leaves the dashboard with nothing behind it.
        assertNull(nav().previousBackStackEntry)

        // A user whose branding has no kids style keeps kids mode off.
        runBlocking { (app.component.authRepository.get() as AuthRepository).switchAccount(LoginCredentials("teste", "teste123"), "", server.baseUrl()) }
        val other = app.viewModelFactory.create(KidsDashboardViewModel::class, CreationExtras.Empty)
        awaitMain { !other.uiState.value.isLoading }
        assertFalse(other.uiState.value.enabled)
    }
}

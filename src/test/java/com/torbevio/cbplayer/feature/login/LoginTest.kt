/*
 * Exercises login through AuthRepository and LoginViewModel against a local ProviderServer. While
 * each test runs, the cbplayer.base_url system property points at the server's backend path. The
 * property is set when the test instance is built and restored after each test, so other tests
 * keep the earlier value. The tests cover successful login and account switching, refused logins,
 * a missing base URL setting, and the Compose login screen reached through the app's navigation
 * graph. On that screen, the VPN permission result is fed back through Robolectric's activity
 * shadow.
 */
package com.torbevio.cbplayer.feature.login

import app.player.awaitMain
import android.app.Activity
import android.content.Intent
import android.os.Looper
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerEventType
import androidx.activity.compose.setContent
import androidx.compose.ui.ImageComposeScene
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.navigation.NavHostController
import androidx.navigation.compose.rememberNavController
import app.player.AccountBlockedError
import app.player.AuthRepository
import app.player.AuthSuccess
import app.player.DeviceLimitReachedError
import app.player.HideAccounts
import app.player.InvalidCredentialsError
import app.player.LoginClicked
import app.player.LoginCredentials
import app.player.PasswordChanged
import app.player.RefreshAccounts
import app.player.UsernameChanged
import app.player.VpnDenied
import app.player.LoginStateFailed
import app.player.VpnError
import com.cbplayer.fireplay.R
import com.torbevio.cbplayer.CBPlayerApplication
import com.torbevio.cbplayer.MainActivity
import com.torbevio.cbplayer.navigation.CBPlayerNavGraph
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.ProviderServer

/**
 * The login job behind the licence check: the backend stand-in refuses branding, device and VPN
 * calls, the provider stand-in answers the accounts.
 */
@RunWith(RobolectricTestRunner::class)
class LoginTest {
    /**
     * This is read before the server sets its own value, so stop() can restore it. Because the
     * declared type is non-null, a missing setting fails as soon as the test is built.
     */
    private val baseUrlSetting: String = System.getProperty("cbplayer.base_url")
    // The start's own setting: the app's base URL is the stand-in's backend.
    private val server = ProviderServer.start(0).also { System.setProperty("cbplayer.base_url", it.baseUrl() + "backend/") }
    private val app = RuntimeEnvironment.getApplication() as CBPlayerApplication
    /**
     * A getter, so each use asks the component for the repository again.
     */
    private val auth get() = app.component.authRepository.get() as AuthRepository

    @After
    fun stop() {
        server.stop()
        System.setProperty("cbplayer.base_url", baseUrlSetting)
    }

    private fun viewModel() = app.viewModelFactory.create(LoginViewModel::class, CreationExtras.Empty)


    /**
     * Calls authenticate directly and returns its result, which the tests compare with the error
     * objects.
     */
    private fun login(user: String, password: String) =
        runBlocking { auth.authenticate(LoginCredentials(user, password), null, server.baseUrl()) }

    @Test
    fun aGoodAccountLogsInItsAccountShowsAndASavedAccountCanBeSwitchedTo() {
        val vm = viewModel()
        val state = vm.uiStateFlow
        // macAddress turns non-null once the view model has finished starting; the next check
        // expects no start-up error.
        awaitMain { state.value.macAddress != null }
        assertNull(state.value.errorMessage)
        // Connect logs in on the branding's first server: a wrong password shows its error, a good
        // one saves the account and syncs the catalogue.
        vm.onEvent(UsernameChanged("teste"))
        vm.onEvent(PasswordChanged("errada"))
        vm.onEvent(LoginClicked)
        awaitMain { state.value.errorMessage != null }
        assertEquals("Usu\u00e1rio ou senha incorretos. Verifique suas credenciais.", state.value.errorMessage)
        vm.onEvent(UsernameChanged("demo"))
        vm.onEvent(PasswordChanged("demo123"))
        vm.onEvent(LoginClicked)
        // The wait ends on either outcome, so a refused login fails at the assertion instead of
        // timing out.
        awaitMain { state.value.authResult != null || state.value.errorMessage != null }
        assertEquals(AuthSuccess("demo", server.baseUrl()), state.value.authResult)
        // The active account is saved asynchronously after the login result, so the store is
        // polled.
        awaitMain { runBlocking { app.accountsStore.getActiveAccount() }?.username == "demo" }
        // RefreshAccounts reloads the account details shown on screen, here the name and an
        // expiry.
        vm.onEvent(RefreshAccounts)
        awaitMain { state.value.accountName == "demo" && state.value.accountExpire != null }
        runBlocking {
            auth.switchAccount(LoginCredentials("demo", "demo123"), "", server.baseUrl())
            auth.switchAccount(LoginCredentials("teste", "teste123"), "", server.baseUrl())
        }
        // Each switchAccount saves an account, so the list grows to two and the last account
        // switched to becomes active.
        awaitMain { state.value.accounts.size == 2 }
        assertEquals("teste", runBlocking { app.accountsStore.getActiveAccount()!!.username })
        vm.onEvent(RefreshAccounts)
        // The name shown only follows the new active account after another refresh.
        awaitMain { state.value.accountName == "teste" }
        // With saved accounts, VpnDenied opens the accounts dialog at once, and HideAccounts
        // closes it.
        vm.onEvent(VpnDenied)
        assertTrue(state.value.showAccountsDialog)
        vm.onEvent(HideAccounts)
        assertFalse(state.value.showAccountsDialog)
    }

    @Test
    fun anEmptyFieldAWrongPasswordABlockedAccountAndAFullAccountAreRefused() {
        // An empty username is refused with the same error as a wrong password.
        assertEquals(InvalidCredentialsError, login("", "demo123"))
        assertEquals(InvalidCredentialsError, login("teste", "errada"))
        assertEquals(AccountBlockedError, login("bloqueado", "bloq123"))
        assertEquals(DeviceLimitReachedError, login("lotado", "lotado123"))
        // A refused login keeps no session and saves no account.
        assertNull(runBlocking { auth.getAccountInfo() })
        // switchAccount with a wrong password neither saves nor activates the account.
        runBlocking { auth.switchAccount(LoginCredentials("teste", "errada"), "", server.baseUrl()) }
        assertNull(runBlocking { app.accountsStore.getActiveAccount() })
    }

    @Test
    fun withoutTheAllowedDomainTheScreenOnlyShowsTheError() {
        // The component's services are built first, with the base URL setting.
        viewModel()
        // clearProperty returns the old value, which finally puts back.
        val baseUrl = System.clearProperty("cbplayer.base_url")
        try {
            // Built without the setting, the view model reports the initialisation error at once.
            val vm = viewModel()
            assertEquals(app.getString(R.string.error_initializing_system_resources), vm.uiStateFlow.value.errorMessage)
            // Running the pending main-looper work shows that the error also stops start-up from
            // ever setting macAddress.
            shadowOf(Looper.getMainLooper()).idle()
            assertNull(vm.uiStateFlow.value.macAddress)
        } finally {
            System.setProperty("cbplayer.base_url", baseUrl)
        }
    }

    @Test
    fun bothLoginRoutesShowTheLoginScreenAndItsVpnButton() {
        // setup() takes the activity through create, start and resume before content is set.
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        var nav: NavHostController? = null
        activity.setContent { nav = rememberNavController(); CBPlayerNavGraph(nav!!) }
        // The scene draws the activity's content, so the nav graph runs offscreen at 960 by 540.
        val scene = ImageComposeScene(width = 960, height = 540) { activity.content!!() }
        try {
            var time = 0L
            scene.render(time)
            // Both routes must resolve to the one login destination with its optional newAccount
            // argument.
            for (route in listOf("login", "login?newAccount=false")) {
                nav!!.navigate(route)
                // Past the navigation's cross-fade.
                repeat(3) {
                    shadowOf(Looper.getMainLooper()).idle()
                    time += 1_000_000_000L
                    scene.render(time)
                }
                assertEquals("login?newAccount={newAccount}", nav!!.currentDestination?.route)
            }
            // The state button beside Connect asks for the VPN permission: refused, its error shows
            // until a field changes; granted, the backend refuses the lease and the button turns failed.
            val vm = androidx.lifecycle.ViewModelProvider.create(nav!!.currentBackStackEntry!!.viewModelStore, app.viewModelFactory)[LoginViewModel::class]
            val render = { time += 50_000_000L; scene.render(time); Unit }
            // The first pass refuses the permission and the second grants it. Each pass waits for
            // the state button before clicking.
            for (result in listOf(Activity.RESULT_CANCELED, Activity.RESULT_OK)) {
                awaitMain(render) { vm.uiStateFlow.value.showStateButton }
                // A few frames: the screen draws the state the last result left.
                repeat(3) { render() }
                // The press lands on the state button beside Connect.
                scene.sendPointerEvent(PointerEventType.Press, Offset(803f, 375f))
                scene.sendPointerEvent(PointerEventType.Release, Offset(803f, 375f))
                var asked: Intent? = null
                // The click starts an activity for result; the loop polls with renders until
                // Robolectric records the request.
                awaitMain(render) { asked = shadowOf(activity).nextStartedActivityForResult?.intent; asked != null }
                // receiveResult delivers the chosen result code back to the activity as the
                // request's answer.
                shadowOf(activity).receiveResult(asked, result, null)
                if (result == Activity.RESULT_CANCELED) {
                    assertEquals(app.getString(R.string.vpn_permission_denied), vm.uiStateFlow.value.errorMessage)
                    // Changing a field clears the permission error at once.
                    vm.onEvent(PasswordChanged("x"))
                    assertNull(vm.uiStateFlow.value.errorMessage)
                }
            }
            // After the granted pass the backend refuses the lease, so loginState settles on
            // LoginStateFailed and the tunnel holds a VpnError.
            awaitMain(render) { vm.uiStateFlow.value.loginState == LoginStateFailed }
            assertEquals(VpnError("Erro desconhecido ao conectar VPN"), vm.wireGuardManager.tunnelState.value)
            // Two saved accounts: the switch dialog opens over the screen.
            runBlocking {
                auth.switchAccount(LoginCredentials("demo", "demo123"), "", server.baseUrl())
                auth.switchAccount(LoginCredentials("teste", "teste123"), "", server.baseUrl())
            }
            awaitMain { vm.uiStateFlow.value.accounts.size == 2 }
            // One idle pass and a frame one second later let the dialog compose before the state
            // is checked.
            vm.onEvent(VpnDenied)
            shadowOf(Looper.getMainLooper()).idle()
            time += 1_000_000_000L
            scene.render(time)
            assertTrue(vm.uiStateFlow.value.showAccountsDialog)
        } finally {
            scene.close()
        }
    }
}

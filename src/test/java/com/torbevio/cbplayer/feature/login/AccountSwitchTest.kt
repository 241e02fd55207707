/*
 * Checks that loading a saved account through LoginViewModel fills the form with its username and
 * logs it in, and that an unknown account id leaves the form unchanged. Two accounts are first
 * saved through AuthRepository.switchAccount against a local ProviderServer, and the view model's
 * state is polled with awaitMain.
 */
package com.torbevio.cbplayer.feature.login

import app.player.AuthRepository
import app.player.AuthSuccess
import app.player.LoadAccount
import app.player.LoginCredentials
import app.player.awaitMain
import androidx.lifecycle.viewmodel.CreationExtras
import com.torbevio.cbplayer.CBPlayerApplication
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import standin.ProviderServer

/** Switching to a saved account (ViewModelSuspendLambda case 11): its credentials fill the form and it logs in. */
@RunWith(RobolectricTestRunner::class)
class AccountSwitchTest {
    private val server = ProviderServer.start(0)
    private val app = RuntimeEnvironment.getApplication() as CBPlayerApplication

    @After
    fun stop() = server.stop()

    @Test
    fun aSavedAccountIsSwitchedToAndAnUnknownOneChangesNothing() {
        val auth = app.component.authRepository.get() as AuthRepository
        runBlocking {
            // Saving both accounts puts them in accountsStore, where the demo account is then
            // looked up by username.
            auth.switchAccount(LoginCredentials("demo", "demo123"), "", server.baseUrl())
            auth.switchAccount(LoginCredentials("teste", "teste123"), "", server.baseUrl())
        }
        val vm = app.viewModelFactory.create(LoginViewModel::class, CreationExtras.Empty)
        val state = vm.uiStateFlow
        // A non-null macAddress marks the view model's start-up as finished.
        awaitMain { state.value.macAddress != null }
        val demo = runBlocking { app.accountsStore.accounts.first() }.first { it.username == "demo" }
        // setProperty returns the previous value, which finally restores so later tests see the
        // setting unchanged.
        val baseUrl = System.setProperty("cbplayer.base_url", server.baseUrl() + "backend/")
        try {
            vm.onEvent(LoadAccount(demo.id))
            // The wait ends on either a result or an error, so a failed login reaches the
            // assertions instead of timing out.
            awaitMain { state.value.authResult != null || state.value.errorMessage != null }
        } finally {
            System.setProperty("cbplayer.base_url", baseUrl)
        }
        assertEquals("demo", state.value.username)
        assertEquals(AuthSuccess("demo", server.baseUrl()), state.value.authResult)
        assertFalse(state.value.isSwitchingAccount)
        // An id with no saved account: once the view model is idle, the username is still demo.
        vm.onEvent(LoadAccount("no-such-account"))
        awaitMain { !state.value.isBusy && !state.value.isLoading }
        assertEquals("demo", state.value.username)
    }
}

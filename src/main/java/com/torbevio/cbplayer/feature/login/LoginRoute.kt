/*
 * Connects the login screen to LoginViewModel. LoginRoute collects the ViewModel's state, keeps a
 * locally highlighted account and hands LoginScreen a LoginEventActions object that turns each UI
 * callback into a LoginEvent or a navigation. The highlighted label is Compose state that the
 * route and the actions object share, and it overrides the ViewModel's selected account on screen.
 * The route navigates away once authResult becomes AuthSuccess, while the actions object opens
 * settings directly.
 */
package com.torbevio.cbplayer.feature.login

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.VpnService
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import app.player.AuthSuccess
import app.player.HideAccounts
import app.player.LoadAccount
import app.player.LoginActions
import app.player.LoginClicked
import app.player.LoginEvent
import app.player.LoginScreen
import app.player.LoginUiState
import app.player.NavigationLambda
import app.player.PasswordChanged
import app.player.RequestVpnPermission
import app.player.SelectAccount
import app.player.UsernameChanged
import app.player.VpnDenied
import app.player.VpnPermissionRequired
import app.player.VpnPermissionResult
import app.player.accountLabel

/** The `login` destination: LoginScreen on the ViewModel's state, its callbacks sent as LoginEvents. */
@Composable
fun LoginRoute(navController: NavHostController) {
    val viewModel: LoginViewModel = viewModel()
    val state by viewModel.uiStateFlow.collectAsState()
    // The account highlighted in the switch dialog until it is switched to or the dialog closes.
    val highlighted = remember { mutableStateOf<String?>(null) }
    // Keyed on the ViewModel only, so the actions object built on first composition, with that
    // composition's navController and highlighted state, serves every recomposition.
    val actions = remember(viewModel) { LoginEventActions(viewModel, navController, highlighted) }
    // Only a successful login sets authResult: the catalogue loading comes next.
    LaunchedEffect(state.authResult) {
        if (state.authResult is AuthSuccess) NavigationLambda(navController, 15).invoke()
    }
    // A highlighted label wins over the ViewModel's selection; with nothing highlighted, the
    // ViewModel's own selectedAccount is shown.
    LoginScreen(state.copy(selectedAccount = highlighted.value ?: state.selectedAccount), actions)
}

class LoginEventActions(
    private val viewModel: LoginViewModel,
    private val navController: NavHostController,
    private val highlighted: androidx.compose.runtime.MutableState<String?>,
) : LoginActions {
    private fun send(event: LoginEvent) = viewModel.onEvent(event)

    /**
     * Finds the saved account whose label equals the given one. The first match wins if labels
     * repeat, and no match gives null, so the callers then send nothing.
     */
    private fun saved(label: String) = viewModel.uiStateFlow.value.savedAccountData.firstOrNull { accountLabel(it) == label }

    /** The VPN permission dialog's answer. */
    override fun onActivityResult(result: ActivityResult) = send(VpnPermissionResult(result.resultCode == Activity.RESULT_OK))

    /** Asks for the VPN permission when the tunnel waits for it. */
    override fun onLoginStateChanged(
        uiState: LoginUiState,
        context: Context,
        launcher: ManagedActivityResultLauncher<Intent, ActivityResult>,
    ) {
        if (viewModel.wireGuardManager.tunnelState.value is VpnPermissionRequired) {
            // VpnService.prepare returns an intent only while the user's consent is still needed.
            // Null means consent is already granted, so the dialog is launched only in the first
            // case.
            VpnService.prepare(context)?.let { launcher.launch(it) }
        }
    }

    override fun onCancelSwitchAccount() {
        highlighted.value = null
        send(HideAccounts)
    }

    override fun onSelectAccount(account: String) {
        highlighted.value = account
        saved(account)?.let { send(SelectAccount(it)) }
    }

    /**
     * The dialog is hidden even when no saved account matches the label; in that case no account
     * is loaded.
     */
    override fun onSwitchAccount(account: String) {
        highlighted.value = null
        saved(account)?.let { send(LoadAccount(it.id)) }
        send(HideAccounts)
    }

    override fun onUsernameChange(value: String) = send(UsernameChanged(value))

    override fun onPasswordChange(value: String) = send(PasswordChanged(value))

    override fun onLogin() = send(LoginClicked)

    override fun onOpenSettings() {
        NavigationLambda(navController, 28).invoke()
    }

    /** The state button toggles the tunnel. */
    override fun onStateButtonClick(uiState: LoginUiState) = send(RequestVpnPermission)

    /** VpnDenied is the event that opens the accounts dialog (LoginViewModel.onEvent). */
    override fun onShowSwitchAccount() = send(VpnDenied)
}

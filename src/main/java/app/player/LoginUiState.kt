package app.player

import android.content.Context
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult
import android.content.Intent
import com.torbevio.cbplayer.core.cache.Account

/**
 * The login screen's state: the form, the branding, the saved accounts and the tunnel as the
 * ViewModel, LoginScreenKt, LoginSuspendLambda and LoginSyncJob read and write it.
 */
data class LoginUiState(
    val username: String = "",
    val password: String = "",
    val providerCode: String? = null,
    val inputMode: LoginInputMode = CredentialsEntryMode,
    val serverUrl: String? = null,
    val serverName: String? = null,
    val isBusy: Boolean = false,
    val isLoading: Boolean = false,
    val isConnecting: Boolean = false,
    val isFormDirty: Boolean = false,
    val errorTitle: String? = null,
    val errorMessage: String? = null,
    val usernameError: String? = null,
    val passwordError: String? = null,
    val infoMessage: String = "",
    val notice: String? = null,
    val noticeVisible: Boolean = false,
    val macAddress: String? = null,
    val credentials: PanelCredentials? = null,
    val accountName: String? = null,
    val accountExpire: String? = null,
    val savedAccountData: List<Account> = emptyList(),
    val publicIp: String? = null,
    /** The switch-account dialog (LoginScreenKt's showSwitchAccount). */
    val showAccountsDialog: Boolean = false,
    val selectedAccount: String? = null,
    val isSwitchingAccount: Boolean = false,
    val loginState: LoginStatus? = null,
    val showStateButton: Boolean = false,
    val isStateButtonBusy: Boolean = false,
    val authResult: AuthResult? = null,
) {
    /** The saved accounts as the switch dialog lists them. */
    val accounts: List<String> get() = savedAccountData.map(::accountLabel)
}

/** A saved account's name in the switch dialog: user@server. */
fun accountLabel(account: Account): String = account.userKey.ifBlank { account.username }

/** How the account is entered: user and password, or a provider code. */
sealed interface LoginInputMode

data object CredentialsEntryMode : LoginInputMode

data object CodeEntryMode : LoginInputMode

/** The state button's state (the tunnel). */
sealed interface LoginStatus

data object LoginStateReady : LoginStatus

data object LoginStateRunning : LoginStatus

data object LoginStateFailed : LoginStatus

/** What the login form submits. */
data class LoginCredentials(val username: String, val password: String, val providerCode: String? = null)

/** The panel's account and look from the branding (LoginSuspendLambda kinds 0 and 7). */
data class Credentials(
    val username: String? = null,
    val password: String? = null,
    val server: String? = null,
    val expire: String? = null,
    val backgroundUrl: String? = null,
    val logoUrl: String? = null,
    val tagline: String? = null,
    val footerText: String? = null,
)

typealias PanelCredentials = Credentials

/** A saved account as the accounts dialog hands it over. */
typealias XtreamAccountResponse = Account

/** The events the login screen sends to LoginViewModel.onEvent. */
abstract class LoginEvent

data class UsernameChanged(val value: String) : LoginEvent()

data class PasswordChanged(val value: String) : LoginEvent()

data object LoginClicked : LoginEvent()

data object RequestVpnPermission : LoginEvent()

data class VpnPermissionResult(val granted: Boolean) : LoginEvent()

data object VpnDenied : LoginEvent()

data object HideAccounts : LoginEvent()

data class SelectAccount(val account: XtreamAccountResponse) : LoginEvent()

data class LoadAccount(val accountId: String) : LoginEvent()

data object RefreshAccounts : LoginEvent()

/** The login screen's callbacks; the route turns them into LoginEvents. */
interface LoginActions {
    fun onActivityResult(result: ActivityResult)
    fun onLoginStateChanged(uiState: LoginUiState, context: Context, launcher: ManagedActivityResultLauncher<Intent, ActivityResult>)
    fun onCancelSwitchAccount()
    fun onSelectAccount(account: String)
    fun onSwitchAccount(account: String)
    fun onUsernameChange(value: String)
    fun onPasswordChange(value: String)
    fun onLogin()
    fun onOpenSettings()
    fun onStateButtonClick(uiState: LoginUiState)
    fun onShowSwitchAccount()
}

package app.player

import android.content.Context
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult
import android.content.Intent
import com.torbevio.cbplayer.core.cache.Account

/**
 * The login screen's state: the form, the branding, the saved accounts and the tunnel as the
 * ViewModel, LoginScreen, LoginScreenTask and LoginSyncJob read and write it.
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
    /** The switch-account dialog (LoginScreen's showSwitchAccount). */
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

    companion object {
        /**
         * The compiled copy as ViewModelSuspendLambda case 11 calls it: 16 positions of which the
         * account switch sets username (1), password (2), errorMessage (7), showAccountsDialog (11),
         * isSwitchingAccount (12), serverUrl (13) and accountName (14); the others have no field here.
         * A set mask bit keeps the current value; the mask counts two positions the call leaves out
         * (after 2 and after 7), so position k reads bit k-1 up to 2, bit k up to 7 and bit k+1 after.
         */
        @JvmStatic
        fun copy(
            s: LoginUiState, username: String?, password: String?, p3: Boolean, p4: Any?, p5: Any?, p6: Any?,
            errorMessage: String?, p8: Any?, p9: Any?, p10: Any?, showAccountsDialog: Boolean,
            isSwitchingAccount: Boolean, serverUrl: String?, accountName: String?, p15: Boolean, p16: Boolean, mask: Int,
        ): LoginUiState {
            fun keep(position: Int): Boolean {
                // Example: username is bit 0, password bit 1, errorMessage bit 7,
                // showAccountsDialog bit 12, isSwitchingAccount bit 13, serverUrl bit 14 and
                // accountName bit 15.
                val bit = if (position <= 2) position - 1 else if (position <= 7) position else position + 1
                return mask and (1 shl bit) != 0
            }
            // Only these seven fields can change; every other field comes from s. A replaced null
            // username or password becomes "", while a replaced null errorMessage, serverUrl or
            // accountName is stored as null.
            return s.copy(
                username = if (keep(1)) s.username else username.orEmpty(),
                password = if (keep(2)) s.password else password.orEmpty(),
                errorMessage = if (keep(7)) s.errorMessage else errorMessage,
                showAccountsDialog = if (keep(11)) s.showAccountsDialog else showAccountsDialog,
                isSwitchingAccount = if (keep(12)) s.isSwitchingAccount else isSwitchingAccount,
                serverUrl = if (keep(13)) s.serverUrl else serverUrl,
                accountName = if (keep(14)) s.accountName else accountName,
            )
        }
    }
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

/** The tunnel waits for the VPN permission: a state of its own, so that the screen's effect asks for it. */
data object LoginStatePermission : LoginStatus

/** The state button's state for the tunnel's; a disconnected tunnel has none (the screen's else branch). */
fun loginStatus(tunnel: VpnConnectionState): LoginStatus? =
    when (tunnel) {
        // Used as an expression with no else branch, so every VpnConnectionState needs a branch
        // here before this compiles.
        ConnectedState -> LoginStateReady
        VpnConnecting -> LoginStateRunning
        is VpnError -> LoginStateFailed
        is VpnPermissionRequired -> LoginStatePermission
        // Disconnected gives null: the state button then has no status to show.
        VpnDisconnected -> null
    }

/** What the login form submits. */
data class LoginCredentials(val username: String, val password: String, val providerCode: String? = null)

/** The panel's account and look from the branding (LoginScreenTask kinds 0 and 7). */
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

/**
 * Another name for Credentials, so either name can be used for the same value.
 */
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

/**
 * Carries the whole saved account, whereas LoadAccount carries only an id.
 */
data class SelectAccount(val account: XtreamAccountResponse) : LoginEvent()

data class LoadAccount(val accountId: String) : LoginEvent()

data object RefreshAccounts : LoginEvent()

/** The login screen's callbacks; the route turns them into LoginEvents. */
interface LoginActions {
    fun onActivityResult(result: ActivityResult)
    /**
     * The launcher is passed in so that a LoginStatePermission state can start the VPN permission
     * request from here.
     */
    fun onLoginStateChanged(uiState: LoginUiState, context: Context, launcher: ManagedActivityResultLauncher<Intent, ActivityResult>)
    fun onCancelSwitchAccount()
    /**
     * Both take an account as the switch dialog lists it, a label string from accounts, not an
     * Account.
     */
    fun onSelectAccount(account: String)
    fun onSwitchAccount(account: String)
    fun onUsernameChange(value: String)
    fun onPasswordChange(value: String)
    fun onLogin()
    fun onOpenSettings()
    /**
     * Gets the state at click time, so the handler acts on the status the button showed.
     */
    fun onStateButtonClick(uiState: LoginUiState)
    fun onShowSwitchAccount()
}

/*
 * Drives the login screen by keeping one LoginUiState flow. The UI reads it through uiStateFlow,
 * while LoginScreenTask, LoginSyncJob and ViewModelSuspendLambda write it through _uiState or the
 * companion accessors. Construction checks the configured domain, then launches numbered
 * LoginScreenTask kinds in viewModelScope, plus a collector that mirrors the WireGuard tunnel
 * state into the state button. onEvent edits the state directly for field edits and dialogs, and
 * hands logins, account refreshes and tunnel work to the hub tasks. Every coroutine started here
 * belongs to viewModelScope and ends when it is cancelled.
 */
package com.torbevio.cbplayer.feature.login

import coil.ImageLoader
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import app.player.accountLabel
import app.player.loginStatus
import app.player.VpnConnecting
import app.player.VpnDisconnected
import app.player.ViewModelSuspendLambda
import app.player.AccountDraft
import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.player.MutableUiState
import app.player.AccountsStore
import app.player.AppConfig
import app.player.AuthRepository
import app.player.BrandingRepository
import app.player.LoginReporter
import app.player.DeviceCapabilityDetector
import app.player.DeviceProvisionService
import app.player.LoginCredentials
import app.player.LoginEvent
import app.player.LoginUiState
import app.player.MacAddressUtil
import app.player.PasswordChanged
import app.player.RefreshAccounts
import app.player.RequestVpnPermission
import app.player.SelectAccount
import app.player.TmdbRepository
import app.player.UsernameChanged
import app.player.VpnPermissionResult
import app.player.VpnDenied
import app.player.LoginClicked
import app.player.HideAccounts
import app.player.LoadAccount
import app.player.LoginScreenTask
import app.player.LoginSyncJob
import app.player.ServerSelection
import app.player.WireGuardManager
import app.player.XtreamAccountResponse
import app.player.XtreamCatalogSyncManager
import app.player.XtreamContentRepository
import com.cbplayer.fireplay.R
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * Hilt supplies every constructor argument. appContext is the application context, so the
 * ViewModel never holds an Activity.
 */
@HiltViewModel
class LoginViewModel @Inject constructor(
    @ApplicationContext
    private val appContext: Context,
    val authRepository: AuthRepository,
    val brandingRepository: BrandingRepository,
    val macAddressUtil: MacAddressUtil,
    private val tmdbRepository: TmdbRepository,
    private val xtreamContentRepository: XtreamContentRepository,
    private val xtreamCatalogSyncManager: XtreamCatalogSyncManager,
    private val deviceCapabilityDetector: DeviceCapabilityDetector,
    private val deviceProvisionService: DeviceProvisionService,
    val accountsStore: AccountsStore,
    val panelImageLoader: ImageLoader,
    val wireGuardManager: WireGuardManager,
    private val loginReportCollector: LoginReporter
) : ViewModel() {

    private var isBusy: Boolean = false

    /**
     * uiStateFlow wraps this flow with asStateFlow, so the UI gets a read-only view, while
     * _uiState and the companion hand the same mutable object to the hubs.
     */
    private val uiState = MutableUiState(LoginUiState())
    val uiStateFlow: StateFlow<LoginUiState> = uiState.asStateFlow()

    /** The state LoginScreenTask and the hubs write. */
    val _uiState: MutableStateFlow<LoginUiState> get() = uiState

    /** True while the tunnel was started from this screen (LoginScreenTask kinds 5 and default). */
    var connectedByLogin: Boolean = false

    /**
     * Both helpers are built here rather than injected, so each LoginViewModel instance owns its
     * own copy.
     */
    val liteModePreference = LiteModePreference(appContext)

    val contentPreloader = ContentPreloader(xtreamCatalogSyncManager)


    /**
     * This checks the isBusy flag inside the UI state, not the private field above. The
     * RefreshAccounts event is therefore dropped during busy work, while the public
     * refreshAccounts always launches kind 1.
     */
    private fun refreshIfNotBusy() {
        if (uiState.value.isBusy) return
        viewModelScope.launch { LoginScreenTask(1, this@LoginViewModel).run() }
    }

    /**
     * runCatching keeps a failing login call from propagating out of the IO coroutine.
     */
    private fun loginWithCredentials(
        credentials: LoginCredentials
    ) {
        viewModelScope.launch(Dispatchers.IO) {
            runCatching {
                xtreamContentRepository.login(
                    credentials.username,
                    credentials.password
                )
            }

        }
    }

    /**
     * The settings fetch may fail without stopping the next step. The account lookup then takes
     * the store's first emission, suspending until it has one, and does nothing when no saved
     * account has this id.
     */
    private fun loadAccount(accountId: String) {
        viewModelScope.launch {

            runCatching {

                xtreamContentRepository.getSettings(accountId)

            }
            // The saved account fills the form and logs in again (ViewModelSuspendLambda case 11).
            accountsStore.accounts.first().firstOrNull { it.id == accountId }?.let { account ->
                val draft = AccountDraft(account.username, account.password, account.serverUrl, accountLabel(account))
                (ViewModelSuspendLambda<CoroutineScope>(this@LoginViewModel, draft, null, 11) as suspend CoroutineScope.() -> Unit).invoke(this)
            }

        }
    }

    /**
     * The settings request runs inside runCatching, so a failure stays inside this coroutine.
     */
    private fun selectAccount(
        account: XtreamAccountResponse
    ) {
        viewModelScope.launch {

            runCatching {

                xtreamContentRepository.getSettings(account.id)

            }

        }
    }

    /**
     * This passes the default kind, so one press connects or disconnects depending on the current
     * tunnel state.
     */
    private fun requestVpnPermission() {
        viewModelScope.launch {
            LoginScreenTask(TOGGLE_TUNNEL, this@LoginViewModel).run()
        }
    }

    /**
     * This is false when allowedDomain is empty or when reading it throws. Either case sends init
     * to the error branch.
     */
    private fun isDomainAllowed(): Boolean =
        try {
            AppConfig.allowedDomain.isNotEmpty()
        } catch (_: Exception) {
            false
        }

    /**
     * The domain check decides only whether initialize runs. clearFormState and loadCatalog run in
     * both branches, even after the error message is set.
     */
    init {

        if (isDomainAllowed()) {
            initialize()
        } else {
            uiState.value = uiState.value.copy(
                errorMessage = appContext.getString(R.string.error_initializing_system_resources)
            )
        }

        clearFormState()
        loadCatalog()
    }

    private fun startDeviceSync() {
        viewModelScope.launch { }
    }

    /**
     * Each task kind gets its own coroutine, so a long-running kind such as the observer in kind 2
     * does not hold up the others.
     */
    private fun initialize() {
        viewModelScope.launch { LoginScreenTask(0, this@LoginViewModel).run() }
        // The saved accounts and the public IP are observed for the ViewModel's lifetime.
        viewModelScope.launch { LoginScreenTask(2, this@LoginViewModel).run() }
        viewModelScope.launch { LoginScreenTask(3, this@LoginViewModel).run() }
        // The state button follows the tunnel; nothing decides that the VPN is not used, so it shows.
        viewModelScope.launch {
            // isStateButtonBusy is true only while the tunnel reports VpnConnecting. For example,
            // once it moves to VpnDisconnected, the spinner clears and loginState follows
            // loginStatus.
            wireGuardManager.tunnelState.collect { tunnel ->
                uiState.value = uiState.value.copy(
                    loginState = loginStatus(tunnel), showStateButton = true, isStateButtonBusy = tunnel is VpnConnecting
                )
            }
        }
        loadBrandingData()

        startDeviceSync()
    }

    private fun loadBrandingData() {
        viewModelScope.launch {
            LoginScreenTask(7, this@LoginViewModel).run()
        }
    }

    private fun loadCatalog() {
        viewModelScope.launch {
            LoginScreenTask(6, this@LoginViewModel).run()
        }
    }

    /**
     * isFormDirty is reset right after kind 4 is launched, without waiting for that task to
     * finish.
     */
    private fun clearFormState() {
        viewModelScope.launch { LoginScreenTask(4, this@LoginViewModel).run() }

        uiState.value = uiState.value.copy(isFormDirty = false)
    }

    /**
     * For example, username "a" with password "  " counts as blank, so nothing launches. The same
     * happens while a login is loading or the state is busy, which prevents a second concurrent
     * login.
     */
    private fun autoLogin(source: String = "login_screen") {
        val current = uiState.value
        // Only start a login when both fields are filled and nothing is already running
        if (!current.username.isBlank()
            && !current.password.isBlank()
            && !current.isLoading
            && !current.isBusy
        ) {
            // The hub is called with kind 7 and the source label, cast to a one-argument suspend
            // function and invoked with null.
            viewModelScope.launch {
                (LoginSyncJob(this@LoginViewModel, source, null, 7) as suspend (Any?) -> Any?).invoke(null)
            }
        }
    }

    fun refreshAccounts() {
        viewModelScope.launch {
            LoginScreenTask(1, this@LoginViewModel).run()
        }
    }

    /**
     * Only the fields and the general error are cleared. usernameError and passwordError keep
     * their values, unlike the clearing done while typing.
     */
    fun clearCredentials() {

        uiState.value = uiState.value.copy(
            username = "",
            password = "",
            errorTitle = null,
            errorMessage = null
        )
    }

    fun clearError() {

        uiState.value = uiState.value.copy(errorTitle = null, errorMessage = null)
    }

    /** Saves the logged-in account on the session's servers (LoginSyncJob case 1). */
    private fun storeCredentials(credentials: LoginCredentials) {
        // A lambda that reads the session's servers is handed to the hub, together with the
        // application context, the username and the password, under kind 1.
        val servers = ServerSelection { xtreamContentRepository.sessionServers() }
        viewModelScope.launch {
            (LoginSyncJob(appContext.applicationContext, credentials.username, servers, credentials.password, null, 1)
                as suspend (Any?) -> Any?).invoke(null)
        }
    }

    /**
     * These static accessors expose the ViewModel's private members to the hub classes.
     */
    companion object {
        private const val TAG = "LoginViewModel"

        /** LoginScreenTask's default kind: connect the tunnel, or disconnect it when connected. */
        private const val TOGGLE_TUNNEL = 8

        // The members the hubs (LoginSyncJob, ViewModelSuspendLambda) reach.
        @JvmStatic fun accessUiState(viewModel: LoginViewModel): MutableStateFlow<LoginUiState> = viewModel.uiState

        /**
         * accessUiState and getUiState return the same object, and so do accessContext and
         * getAppContext.
         */
        @JvmStatic fun getUiState(viewModel: LoginViewModel): MutableUiState<LoginUiState> = viewModel.uiState

        @JvmStatic fun accessTracker(viewModel: LoginViewModel): LoginReporter = viewModel.loginReportCollector

        @JvmStatic fun accessAuthService(viewModel: LoginViewModel): AuthRepository = viewModel.authRepository

        @JvmStatic fun accessAccountsStore(viewModel: LoginViewModel): AccountsStore = viewModel.accountsStore

        @JvmStatic fun accessContext(viewModel: LoginViewModel): Context = viewModel.appContext

        @JvmStatic fun getAppContext(viewModel: LoginViewModel): Context = viewModel.appContext

        @JvmStatic fun accessStoreCredentials(viewModel: LoginViewModel, credentials: LoginCredentials) =
            viewModel.storeCredentials(credentials)

        @JvmStatic fun accessPreloader(viewModel: LoginViewModel): ContentPreloader = viewModel.contentPreloader

        @JvmStatic fun accessCatalogSync(viewModel: LoginViewModel): XtreamCatalogSyncManager = viewModel.xtreamCatalogSyncManager

        @JvmStatic fun invokeAutoLogin(viewModel: LoginViewModel, source: String) = viewModel.autoLogin(source)
    }

    /**
     * Every LoginEvent subtype shown is handled here. Field and dialog events update the state
     * synchronously, while the others start coroutines.
     */
    fun onEvent(event: LoginEvent) {
        when (event) {
            is UsernameChanged -> {

                // Typing in either field clears all four error fields, so a stale message
                // disappears as soon as the user edits.
                uiState.value = uiState.value.copy(
                    username = event.value,
                    errorTitle = null,
                    errorMessage = null,
                    usernameError = null,
                    passwordError = null
                )
            }

            is PasswordChanged -> {

                uiState.value = uiState.value.copy(
                    password = event.value,
                    errorTitle = null,
                    errorMessage = null,
                    usernameError = null,
                    passwordError = null
                )
            }

            is LoginClicked -> autoLogin(source = "login_screen")
            is RequestVpnPermission -> requestVpnPermission()

            is VpnPermissionResult -> {

                // Kind 5 runs only after the system grants VPN permission.
                if (event.granted) {

                    viewModelScope.launch {
                        LoginScreenTask(5, this@LoginViewModel).run()
                    }

                } else {

                    // The tunnel waits no more, so the next press asks again.
                    wireGuardManager.connectionState.value = VpnDisconnected
                    uiState.value = uiState.value.copy(
                        errorMessage = appContext.getString(R.string.vpn_permission_denied)
                    )
                }
            }

            is VpnDenied -> {

                // A VpnDenied event opens the accounts dialog, and HideAccounts closes it again.
                uiState.value = uiState.value.copy(showAccountsDialog = true)
            }

            is HideAccounts -> {

                uiState.value = uiState.value.copy(
                    showAccountsDialog = false
                )
            }

            is SelectAccount -> selectAccount(event.account)
            is LoadAccount -> loadAccount(event.accountId)
            is RefreshAccounts -> refreshIfNotBusy()
        }
    }
}

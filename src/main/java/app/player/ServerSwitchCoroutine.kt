package app.player

import androidx.compose.foundation.gestures.PressGestureScope
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputChange
import com.cbplayer.fireplay.R
import com.torbevio.cbplayer.core.cache.Account
import com.torbevio.cbplayer.core.cache.XtreamCatalogMetaState
import com.torbevio.cbplayer.feature.series.SeriesViewModel
import com.torbevio.cbplayer.feature.settings.SettingsViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** Switches the settings profile to another server account and reloads the catalog state. */
internal class ServerSwitchCoroutine (

    private val model: SettingsViewModel,

    /** Credentials and target server of the account to switch to. */
    private val payload: ServerSwitchRequest,

    /** Called once the switch and the catalog refresh have completed. */
    private val onSwitched: () -> Unit,
) {
    private val appContext = model.appContext

    /**
     * Logs in to the requested server, verifies that the active account now points to it,
     * refreshes the local catalog and publishes the result to the settings UI state.
     */
    suspend fun switchServer() {
        // The two payload fields are passed to the repository in this order:
        // host as the channel and host, then serverUrl
        // as the server URL.
        val serverUrl = payload.serverUrl
        val channelId = payload.host

        try {
            model._uiState.value =
                model._uiState.value.copy(isSwitchingServer = true)

            val account = LoginCredentials(
                username = payload.username,
                password = payload.password,
                providerCode = channelId,
            )

            val result = model.authRepository.switchAccount(account, channelId, serverUrl)

            // The isSwitchingServer flag is cleared on every return path, including a result that
            // is neither a success nor a failure, so the UI does not remain stuck in the switching
            // state.
            if (result !is SwitchSuccess) {
                if (result is SwitchFailure) {
                    // NetworkError and ConnectionTimeout show the same message. OtherFailure shows
                    // the repository's own text instead of a resource string.
                    val reason = when (result) {
                        InvalidCredentials -> appContext.getString(R.string.credentials_invalid_short)
                        NetworkError -> appContext.getString(R.string.error_network)
                        ConnectionTimeout -> appContext.getString(R.string.error_network)
                        ServerError -> appContext.getString(R.string.server_error_short)
                        AccountBlocked -> appContext.getString(R.string.account_blocked_short)
                        DeviceLimitReached -> appContext.getString(R.string.device_limit_short)
                        is OtherFailure -> result.message
                        else -> appContext.getString(R.string.unknown_error_short)
                    }
                    model._uiState.value = model._uiState.value.copy(
                        error = appContext.getString(R.string.settings_err_switch_fail, reason),
                        isSwitchingServer = false,
                    )
                    return
                }
                model._uiState.value =
                    model._uiState.value.copy(isSwitchingServer = false)
                return
            }

            // The active account must now point to the requested server.
            val activeAccount: Account? = model.accountRepository.getActiveAccount()
            // Both URLs go through normalizeServerUrl, so a difference only in the form of the
            // server address does not fail the check. A null active account or a null server URL
            // yields null, which never equals the expected value, so that case also reports the
            // wrong-server error.
            val expectedServer = AccountsStore.normalizeUrl(serverUrl)
            val activeServer = activeAccount?.serverUrl?.let { AccountsStore.normalizeUrl(it) }
            if (activeServer != expectedServer) {
                model._uiState.value = model._uiState.value.copy(
                    error = appContext.getString(R.string.settings_err_switch_wrong_server),
                    isSwitchingServer = false,
                )
                return
            }

            // The local cache is cleared before the sync starts, so the refreshed catalog is not
            // mixed with entries from the previous server.
            model.localCache.clear()
            model.catalogSync.syncNow().await()
            // The sync is awaited, then a fixed 800 ms pause comes before the meta state is read,
            // so catalogReloaded is set once the sync has completed.
            delay(800L)

            val metaState: XtreamCatalogMetaState = model.catalogRepository.metaState.first()
            metaState.lastFullSyncAtMs
            metaState.lastRefreshAtMs

            // Success writes the username and server URL from the payload, not from the active
            // account.
            model._uiState.value = model._uiState.value.copy(
                username = payload.username,
                serverUrl = payload.serverUrl,
                isSwitchingServer = false,
                switchCompleted = true,
                catalogReloaded = true,
            )
            // onSwitched runs only after the success state has been published. Every failure path
            // returns before reaching it.
            onSwitched()
        } catch (e: Exception) {
            val errorMsg = e.message
            model._uiState.value = model._uiState.value.copy(
                error = appContext.getString(R.string.settings_err_switch_error, errorMsg ?: ""),
                isSwitchingServer = false,
            )
        }
    }
}

/** Waits briefly, then loads the details of every series on the IO dispatcher. */
internal suspend fun CoroutineScope.prefetchSeriesDetails(items: List<SeriesItem>, model: SeriesViewModel) {
    // The coroutines launched here are children of the receiver scope, so they load concurrently.
    // Cancelling that scope cancels any loads that have not finished.
    delay(300L)
    for (item in items) {
        launch(Dispatchers.IO) { model.loadSeriesDetails(item) }
    }
}

/** Loads the branding configuration together with the active session and account into the settings UI state. */
internal suspend fun loadBranding(model: SettingsViewModel) {
    try {
        // This cast throws ClassCastException if authRepository is not an AuthRepositoryImpl. The
        // catch below turns that into the branding error.
        val session = (model.authRepository as AuthRepositoryImpl).sessionStore.currentSession()
        val account: Account? = model.accountRepository.getActiveAccount()
        val branding = model.brandingRepository.getBranding(false)

        val serverUrl = account?.serverUrl
        val serverName = account?.serverName

        // Server-specific section toggles apply only when they disable at least one section.
        val server = branding.servers.firstOrNull {
            serverUrl != null && it.url.trimEnd('/') == serverUrl.trimEnd('/')
        }
        val (liveEnabled, moviesEnabled, seriesEnabled) =
            if (server != null && (!server.liveEnabled || !server.moviesEnabled || !server.seriesEnabled)) {
                Triple(server.liveEnabled, server.moviesEnabled, server.seriesEnabled)
            } else {
                Triple(branding.liveEnabled, branding.moviesEnabled, branding.seriesEnabled)
            }

        // The fallback text is used only when both supportMessage and contactMessage are null.
        val supportMessage = branding.supportMessage
            ?: branding.contactMessage
            ?: "Entre em contato pelo painel administrativo"

        model._uiState.value = model._uiState.value.copy(
            appName = branding.appName,
            username = session?.username ?: "",
            serverUrl = serverUrl ?: "",
            serverName = serverName ?: "",
            logoUrl = branding.logoUrl,
            supportMessage = supportMessage,
            supportContact = branding.supportContact ?: "",
            showSupportContact = branding.showSupportContact,
            supportUrl = branding.supportUrl ?: "",
            showSupportUrl = branding.showSupportUrl,
            websiteUrl = branding.websiteUrl ?: "",
            announcement = branding.announcement ?: "",
            menuOptions = branding.menuOptions,
            liveEnabled = liveEnabled,
            moviesEnabled = moviesEnabled,
            seriesEnabled = seriesEnabled,
        )
        branding.showSupportContact
        branding.showSupportUrl
    } catch (e: Exception) {
        model._uiState.value = model._uiState.value.copy(
            error = model.appContext.getString(R.string.error_loading_branding),
        )
    }
}

/** Loads the live, movie and series categories on the IO dispatcher into the settings UI state. */
internal suspend fun loadCategoryOptions(model: SettingsViewModel) {
    try {
        // The three loads run one after another. If any one throws, none of the categories are
        // published, and the state is left unchanged without setting an error.
        val liveCategories = withContext(Dispatchers.IO) { model.loadLiveCategories() }
        val movieCategories = withContext(Dispatchers.IO) { model.loadMovieCategories() }
        val seriesCategories = withContext(Dispatchers.IO) { model.loadSeriesCategories() }

        model._uiState.value = model._uiState.value.copy(
            liveCategories = liveCategories.map { CategoryItem(it.id, it.name) },
            movieCategories = movieCategories.map { CategoryItem(it.id, it.name) },
            seriesCategories = seriesCategories.map { CategoryItem(it.id, it.name) },
        )
    } catch (e: Exception) {
        e.message
    }
}

/** Stores a string value in the settings preferences store. */
internal suspend fun savePreference(model: SettingsViewModel, key: String, value: String) {
    // Writes go through DataStore's updateData, so they are applied atomically to the current
    // value.
    model.preferencesStore.dataStore.updateData { current -> current.withValue(key, value) }
}

/** Forwards a press to its handler with the position of the pointer change. */
internal suspend fun dispatchPress(
    onPress: suspend PressGestureScope.(Offset) -> Unit,
    scope: PressGestureScope,
    change: PointerInputChange,
) {
    onPress(scope, change.position)
}

/** Sends the device VPN request for the active server at a fixed interval while the scope is active. */
internal suspend fun CoroutineScope.runVpnHeartbeat(heartbeat: VpnHeartbeat) {
    // The delay comes first, so the first request is sent one full interval after start. Because
    // delay is cancellable, cancellation ends the loop promptly.
    while (isActive) {
        delay(heartbeat.intervalMs)
        // A failed request is swallowed so the heartbeat keeps running. With no active account, an
        // empty server URL is sent.
        try {
            val deviceId = heartbeat.deviceIdProvider.deviceId()
            val account: Account? = heartbeat.accountRepository.getActiveAccount()
            VpnRequestBridge.performVpnRequestByDevice(deviceId, account?.serverUrl ?: "")
        } catch (e: Exception) {
            e.message
        }
    }
}

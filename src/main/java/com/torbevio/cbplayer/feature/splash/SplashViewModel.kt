package com.torbevio.cbplayer.feature.splash

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.SecurityBlockedEvent
import app.player.AccountsStore
import app.player.BrandingRepository
import app.player.ChallengeResult
import app.player.ChallengeStatus
import app.player.ChallengeValidator
import app.player.ConfigApplyTask
import app.player.DeviceProvisionService
import app.player.MacAddressUtil
import app.player.NotificationStore
import app.player.SuspendTask
import app.player.backendGet
import com.cbplayer.fireplay.R
import com.google.gson.JsonParser
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Decides where the app goes from the splash: a refused server challenge or a security block ends
 * on security_blocked; otherwise an update is offered, then the saved account goes on to the
 * catalogue and no account to the login.
 */
class SplashViewModel(
    private val appContext: Context,
    private val accountsStore: AccountsStore,
    private val brandingRepository: BrandingRepository,
    val macAddressUtil: MacAddressUtil,
    val notificationRepository: NotificationStore,
    val deviceProvisionService: DeviceProvisionService,
) : ViewModel() {
    @JvmField
    val _uiState = MutableStateFlow<SplashUiState>(SplashUiState.Checking)
    val uiState: StateFlow<SplashUiState> = _uiState.asStateFlow()

    init {
        // Runs beside decide(), not before it: a block from branding can arrive at any time, even
        // after decide() has already moved on.
        viewModelScope.launch {
            brandingRepository.securityBlocked
                .map { blocked -> if (blocked) SecurityBlockedEvent(appContext.getString(R.string.challenge_unauthorized)) else null }
                .collect(SecurityBlockedCollector(this@SplashViewModel))
        }
        // decide() starts at once, in the same scope as the branding collector, and does not wait
        // for it.
        viewModelScope.launch { decide() }
    }

    private suspend fun decide() {
        // The cast is unchecked, so a body of another type passes here; the cast of its result to
        // ChallengeResult below throws if the result is anything else.
        @Suppress("UNCHECKED_CAST")
        val challengeBody = SuspendTask(appContext, null, 9) as suspend CoroutineScope.() -> Any?
        val challenge = withContext(Dispatchers.IO) { challengeBody() } as ChallengeResult
        // A failure saved by an earlier launch keeps the app blocked while the server can't be asked.
        val stillBlocked = challenge.status == ChallengeStatus.ERROR && ChallengeValidator.lastStatus(appContext) == ChallengeStatus.FAILED
        // A refusal now, or an error with a saved failure, ends here. The message shown is this
        // launch's, even when the block comes from the saved failure.
        if (challenge.status == ChallengeStatus.FAILED || stillBlocked) {
            _uiState.value = SplashUiState.PanelSecurityBlocked(challenge.message)
            return
        }
        // If the state already reads blocked by now (set through the public field while the
        // challenge ran), notifications, update and proceed are all skipped.
        if (_uiState.value is SplashUiState.PanelSecurityBlocked) return
        // Launched apart and never awaited, so a slow or failing notification sync holds up
        // neither the update check nor proceed().
        viewModelScope.launch(Dispatchers.IO) { ConfigApplyTask().syncNotifications(this@SplashViewModel) }
        if (checkForAppUpdate()) return
        proceed()
    }

    /** Offers an update when the backend has a newer version; true when one is offered. */
    suspend fun checkForAppUpdate(): Boolean {
        // The installed version, sent to the backend as "version_code".
        val versionCode = appContext.packageManager.getPackageInfo(appContext.packageName, 0).longVersionCode
        val update = try {
            JsonParser.parseString(withContext(Dispatchers.IO) { backendGet("update", "version_code" to versionCode.toString()) })
                .asJsonObject
        } catch (e: Exception) {
            // Any failure here (no answer, not JSON, not an object) counts as no update, so the
            // splash carries on to proceed().
            return false
        }
        // A missing or false "update_available" means no offer.
        if (update.get("update_available")?.asBoolean != true) return false
        // A missing text field becomes an empty string. The update is mandatory only when
        // "mandatory" is explicitly true.
        _uiState.value = SplashUiState.UpdateAvailable(
            versionName = update.get("version_name")?.asString.orEmpty(),
            changelog = update.get("changelog")?.asString.orEmpty(),
            apkUrl = update.get("apk_url")?.asString.orEmpty(),
            mandatory = update.get("mandatory")?.asBoolean == true,
        )
        return true
    }

    /** After the checks (or a declined optional update): the catalogue of the saved account, or the login. */
    fun proceed() {
        // Not suspend, so the update screen's button can call it; the account lookup runs in
        // viewModelScope. The route kind is 15 with an active account and 13 without.
        viewModelScope.launch {
            _uiState.value = SplashUiState.Proceed(if (accountsStore.getActiveAccount() != null) 15 else 13)
        }
    }
}

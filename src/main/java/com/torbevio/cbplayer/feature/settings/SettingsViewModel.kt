/*
 * Keeps the settings screen's state in one MutableStateFlow of SettingsUiState, and each change
 * replaces it with a copy of the current value. Screen mode, playback speed, external player and
 * language are read from SharedPreferences in init and written back there when changed. Parental
 * controls and kids mode go through parentalRepository, and notifications go through
 * notificationStore, each inside viewModelScope coroutines. Favourites backup and restore, server
 * switching and the update check call out to injected services and report back through the message
 * and update fields. Companion functions hand private members to code outside the class.
 */
package com.torbevio.cbplayer.feature.settings

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import java.io.File
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.player.AccountsStore
import app.player.DnsSettingsRepository
import app.player.PlayerSettingsStore
import app.player.AuthRepository
import app.player.BrandingRepository
import app.player.ErrorResult
import app.player.NoRestoreResult
import app.player.SuccessResult
import com.torbevio.cbplayer.core.favorites.FavoritesBackupService
import app.player.DownloadRepository
import app.player.CatalogSource
import app.player.LocalCache
import app.player.MacAddressUtil
import app.player.MovieCategory
import app.player.XtreamCatalogSyncManager
import app.player.WireGuardManager
import app.player.NotificationStore
import app.player.PlayerSettingsHolder
import app.player.ApkStore
import app.player.BackgroundWorkCoroutine
import app.player.ServerSwitchCoroutine
import app.player.ServerSwitchRequest
import app.player.loadBranding
import app.player.loadCategoryOptions
import app.player.runCompiled
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import app.player.RemoteApi
import com.google.gson.Gson
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import com.cbplayer.fireplay.R
import javax.inject.Inject
import android.content.pm.ActivityInfo
import app.player.ActionKind

/**
 * Hilt supplies every constructor argument. appContext is the application context, so intents
 * started from it need FLAG_ACTIVITY_NEW_TASK.
 */
@HiltViewModel
class SettingsViewModel @Inject constructor(
    @ApplicationContext val appContext: Context,
    private val playerSettingsHolder: PlayerSettingsHolder,
    private val parentalRepository: DownloadRepository,
    private val playerSettingsStore: PlayerSettingsStore,
    private val macAddressUtil: MacAddressUtil,
    val accountRepository: AccountsStore,
    val authRepository: AuthRepository,
    val brandingRepository: BrandingRepository,
    private val favoritesBackupService: FavoritesBackupService,
    private val notificationStore: NotificationStore,
    val localCache: LocalCache,
    val catalogSync: XtreamCatalogSyncManager,
    val catalogRepository: CatalogSource,
    val vpnManager: WireGuardManager,
    private val apkStore: ApkStore,
) : ViewModel() {

    @JvmField
    val _uiState = MutableStateFlow(SettingsUiState())
    /**
     * Read-only view of the same flow, which the screen collects.
     */
    val uiState: StateFlow<SettingsUiState> = _uiState.asStateFlow()

    /** The DNS choice (ConfigApplyTask.applySettingsState). */
    val dnsSettingsRepository = DnsSettingsRepository()

    /** The preferences DataStore savePreference writes to. */
    val preferencesStore: NotificationStore get() = notificationStore

    /**
     * Read anew on each access by casting the holder's current value, so it throws if that value
     * is not a SharedPreferences.
     */
    private val prefs: SharedPreferences
        get() = playerSettingsHolder.preferences.value as SharedPreferences

    /**
     * The preference values are copied in synchronously, so the first state the screen sees
     * already carries them. Store-backed values arrive later from the coroutine.
     */
    init {
        _uiState.value = _uiState.value.copy(
            screenMode = prefs.getString(KEY_SCREEN_MODE, SCREEN_MODE_FIT) ?: SCREEN_MODE_FIT,
            playbackSpeed = prefs.getFloat(KEY_PLAYBACK_SPEED, 1.0f),
            externalPlayerPackage = prefs.getString(KEY_EXTERNAL_PLAYER, null),
            language = prefs.getString(KEY_LANGUAGE, "") ?: "",
        )
        // Waits for the first notifications value and the parental settings, then sets all three
        // fields in one copy. Until then they keep SettingsUiState's defaults.
        viewModelScope.launch {
            val notificationsEnabled = notificationStore.notificationsEnabled.first()
            val settings = parentalRepository.readSettings()
            _uiState.value = _uiState.value.copy(
                notificationsEnabled = notificationsEnabled,
                parentalControlsEnabled = settings.parentalControlsEnabled,
                kidsModeEnabled = settings.kidsModeEnabled,
            )
        }
        // Branding and category options load in their own coroutines, so neither waits on the
        // other or on the block above.
        viewModelScope.launch { loadBranding(this@SettingsViewModel) }
        viewModelScope.launch { loadCategoryOptions(this@SettingsViewModel) }
    }

    /**
     * apply() writes to disk in the background, while the state changes at once.
     */
    fun setScreenMode(mode: String) {
        prefs.edit().putString(KEY_SCREEN_MODE, mode).apply()
        _uiState.value = _uiState.value.copy(screenMode = mode)
    }

    fun setPlaybackSpeed(speed: Float) {
        prefs.edit().putFloat(KEY_PLAYBACK_SPEED, speed).apply()
        _uiState.value = _uiState.value.copy(playbackSpeed = speed)
    }

    /** Opens the picker with the players installed on the device (any app that plays video). */
    fun openPlayerPicker() {
        val intent = Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse("http://localhost/video.mp4"), "video/*")
        // Query flags of 0 are used. The app's own package is dropped, and distinct removes
        // repeats when one package has several matching activities.
        val players = appContext.packageManager.queryIntentActivities(intent, 0)
            // ActionKind cases 1 and 2: ResolveInfo -> activityInfo -> packageName.
            .map { ActionKind.Kind01.invoke(it) as ActivityInfo }
            .map { ActionKind.Kind02.invoke(it) as String }
            .filter { it != appContext.packageName }
            .distinct()
        // The picker opens even when the list is empty; the screen then shows its no-players
        // notice.
        _uiState.value = _uiState.value.copy(installedPlayers = players, showPlayerPicker = true)
    }

    fun dismissPlayerPicker() {
        _uiState.value = _uiState.value.copy(showPlayerPicker = false)
    }

    /** A null package goes back to the app's own player. */
    fun setExternalPlayer(packageName: String?) {
        // Putting a null string removes the key, so a later getString with a null default yields
        // null and the internal player.
        prefs.edit().putString(KEY_EXTERNAL_PLAYER, packageName).apply()
        _uiState.value = _uiState.value.copy(externalPlayerPackage = packageName, showPlayerPicker = false)
    }

    /**
     * Parental controls are written to both parentalRepository and playerSettingsStore, and
     * pinError is cleared.
     */
    fun setParentalControlsEnabled(enabled: Boolean) {
        viewModelScope.launch {
            parentalRepository.updateSettings { setParentalControlsEnabled(enabled) }
            playerSettingsStore.setParentalControlsEnabled(enabled)
            _uiState.value = _uiState.value.copy(parentalControlsEnabled = enabled, pinError = false)
        }
    }

    /**
     * Kids mode is written only to parentalRepository.
     */
    fun setKidsModeEnabled(enabled: Boolean) {
        viewModelScope.launch {
            parentalRepository.updateSettings { setKidsModeEnabled(enabled) }
            _uiState.value = _uiState.value.copy(kidsModeEnabled = enabled, pinError = false)
        }
    }

    /**
     * Turns parental controls (mode 0) or kids mode (any other mode) off when [pin] is the parental
     * PIN; a wrong PIN changes nothing and flags the error. True when the PIN matched.
     */
    suspend fun disableWithPin(mode: Int, pin: String): Boolean {
        // Takes the first emitted parental settings and compares the PIN exactly, as strings.
        val expected = parentalRepository.parentalSettings.first().pin
        if (pin != expected) {
            _uiState.value = _uiState.value.copy(pinError = true)
            return false
        }
        // Only mode 0 means parental controls; any other value, not only 1, turns kids mode off.
        if (mode == 0) {
            parentalRepository.updateSettings { setParentalControlsEnabled(false) }
            playerSettingsStore.setParentalControlsEnabled(false)
            _uiState.value = _uiState.value.copy(parentalControlsEnabled = false, pinError = false)
        } else {
            parentalRepository.updateSettings { setKidsModeEnabled(false) }
            _uiState.value = _uiState.value.copy(kidsModeEnabled = false, pinError = false)
        }
        // Sets closeRequested, which the screen's effect uses to hide the PIN dialog before
        // calling closeHandled.
        requestClose()
        return true
    }

    /** The favourites' backup on the backend is kept under the device id (the MAC). */
    fun backupFavorites() {
        // Launched on viewModelScope, so the backup continues while the view model lives, even if
        // the screen recomposes.
        viewModelScope.launch { runBackup() }
    }

    fun restoreFavorites() {
        viewModelScope.launch { runRestore() }
    }

    internal suspend fun runBackup() {
        // Without an active account it returns before touching the state, so no progress or
        // message appears.
        val userKey = activeUserKey() ?: return
        // Marks the action as running and clears the old message before the network call; this is
        // what disables both buttons.
        _uiState.value = _uiState.value.copy(actionInProgress = true, message = null)
        val result = favoritesBackupService.backupFavorites(macAddressUtil.getMacAddress(), userKey)
        // For example, a successful backup with count 12 is formatted into settings_backup_done
        // with 12. A failure with a null error is formatted with an empty string.
        _uiState.value = _uiState.value.copy(
            actionInProgress = false,
            message = if (result.success) appContext.getString(R.string.settings_backup_done, result.count)
            else appContext.getString(R.string.settings_backup_failed, result.error ?: ""),
        )
    }

    internal suspend fun runRestore() {
        val userKey = activeUserKey() ?: return
        _uiState.value = _uiState.value.copy(actionInProgress = true, message = null)
        // The when covers the three result kinds. An ErrorResult reuses the backup-failure text.
        val message = when (val result = favoritesBackupService.restoreFavorites(macAddressUtil.getMacAddress(), userKey)) {
            is SuccessResult -> appContext.getString(R.string.settings_restore_done, result.favorites.size)
            is ErrorResult -> appContext.getString(R.string.settings_backup_failed, result.error)
            NoRestoreResult -> appContext.getString(R.string.settings_restore_none)
        }
        _uiState.value = _uiState.value.copy(actionInProgress = false, message = message)
    }

    /**
     * The user key is derived from the active account, or is null when there is none.
     */
    private suspend fun activeUserKey(): String? =
        accountRepository.getActiveAccount()?.let { AccountsStore.userKeyFor(it) }

    /**
     * Switches to [serverUrl] with the active account's credentials. The body is
     * ServerSwitchCoroutine.switchServer.
     */
    fun switchServer(serverUrl: String) {
        viewModelScope.launch {
            // With no active account, the switch does nothing.
            val account = accountRepository.getActiveAccount() ?: return@launch
            val request = ServerSwitchRequest(account.username, account.password, serverUrl, Uri.parse(serverUrl).host ?: serverUrl)
            // The lambda handed to ServerSwitchCoroutine launches a fresh branding load on
            // viewModelScope.
            ServerSwitchCoroutine(this@SettingsViewModel, request) {
                viewModelScope.launch { loadBranding(this@SettingsViewModel) }
            }.switchServer()
        }
    }

    /**
     * The stored setting is written first, and the state follows once the store call returns.
     */
    fun setNotificationsEnabled(enabled: Boolean) {
        viewModelScope.launch {
            notificationStore.setNotificationsEnabled(enabled)
            _uiState.value = _uiState.value.copy(notificationsEnabled = enabled)
        }
    }

    /** A new language is kept and flags the restart (ViewModelSuspendLambda case 25 restarts the process). */
    fun setLanguage(tag: String) {
        // Re-selecting the current tag returns early, so localeChanged is not raised for a no-op.
        if (tag == _uiState.value.language) return
        // commit() writes synchronously, so the new tag is on disk before localeChanged is set.
        prefs.edit().putString(KEY_LANGUAGE, tag).commit()
        _uiState.value = _uiState.value.copy(language = tag, localeChanged = true)
    }

    /**
     * Each category loader returns only the first emission of its flow.
     */
    suspend fun loadLiveCategories(): List<MovieCategory> = catalogRepository.liveCategories.first()

    suspend fun loadMovieCategories(): List<MovieCategory> = catalogRepository.vodCategories.first()

    suspend fun loadSeriesCategories(): List<MovieCategory> = catalogRepository.seriesCategories.first()

    /** Asks the backend for a newer release; the offer (or null) lands in the UI state. */
    suspend fun loadUpdateInfo(): UpdateInfo? {
        // Read before the request and used both as the request argument and to compare with the
        // offer.
        val current = currentVersionCode()
        val info = try {
            // The request and the JSON parsing run on the IO dispatcher.
            withContext(Dispatchers.IO) { Gson().fromJson(RemoteApi.performUpdateCheck(current), UpdateInfo::class.java) }
        } catch (e: Exception) {
            // Cancellation is rethrown so the caller's cancel still propagates; any other failure
            // becomes null.
            if (e is CancellationException) throw e
            null
        }
        // A missing answer or success other than true returns null and leaves the state unchanged.
        if (info == null || info.success != true) return null
        // With the installed code 41, an offer of 42 flagged available gives true. A missing
        // version_code counts as 0 and never gives true.
        _uiState.value = _uiState.value.copy(
            updateAvailable = info.update_available == true && (info.version_code ?: 0L) > current,
            latestVersionCode = info.version_code ?: 0L,
            latestVersionName = info.version_name ?: "",
            changelog = info.changelog ?: "",
            mandatoryUpdate = info.mandatory == true,
            apkUrl = info.apk_url ?: "",
        )
        return info
    }

    /**
     * Downloads the offered APK (or reuses the saved one) and installs it. The body is
     * BackgroundWorkCoroutine variant 2.
     */
    fun downloadAndInstallUpdate() {
        // The work runs on viewModelScope, so it outlives a recomposition of the screen.
        viewModelScope.launch { runCompiled(BackgroundWorkCoroutine(this@SettingsViewModel, null)) }
    }

    /**
     * Any lookup failure yields 0, so any offered version code above 0 then counts as newer.
     */
    private fun currentVersionCode(): Long = try {
        appContext.packageManager.getPackageInfo(appContext.packageName, 0).longVersionCode
    } catch (e: Exception) {
        0L
    }

    /** Done: the screen leaves once a running backup or restore has finished (ViewModelSuspendLambda case 24). */
    fun applyChanges() {
        // Only raises actionCompleted; the screen's effect keyed on it decides when to leave.
        _uiState.value = _uiState.value.copy(actionCompleted = true)
    }

    /**
     * The screen's close effect reacts to this flag and resets it through closeHandled.
     */
    fun requestClose() {
        _uiState.value = _uiState.value.copy(closeRequested = true)
    }

    /** The screen has closed what was asked to close. */
    fun closeHandled() {
        _uiState.value = _uiState.value.copy(closeRequested = false)
    }

    /**
     * The key strings are the names already used in SharedPreferences, and the mode strings are
     * the values stored under KEY_SCREEN_MODE. Changing any of them stops existing saved values
     * from being read.
     */
    companion object {
        const val SCREEN_MODE_FIT = "fit"
        const val SCREEN_MODE_FILL = "fill"
        const val SCREEN_MODE_ZOOM = "zoom"
        const val KEY_SCREEN_MODE = "screen_mode"
        const val KEY_PLAYBACK_SPEED = "playback_speed"
        const val KEY_EXTERNAL_PLAYER = "external_player"
        const val KEY_LANGUAGE = "app_language"

        @JvmStatic
        fun installApk(vm: SettingsViewModel, file: File) {
            // Builds a view intent for the file with the package-archive type. NEW_TASK is needed
            // because it starts from the application context, and the read grant goes to the
            // handling activity.
            val intent = Intent(Intent.ACTION_VIEW)
                .setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION)
            vm.appContext.startActivity(intent)
        }

        @JvmStatic
        fun getContext(vm: SettingsViewModel): Context = vm.appContext

        @JvmStatic
        fun getStateFlow(vm: SettingsViewModel): MutableStateFlow<SettingsUiState> = vm._uiState

        @JvmStatic
        fun getApkStore(vm: SettingsViewModel): ApkStore = vm.apkStore

        @JvmStatic
        fun getMacAddressUtil(vm: SettingsViewModel): MacAddressUtil = vm.macAddressUtil
    }
}

/** The backend's answer to GET update. */
data class UpdateInfo(
    val success: Boolean?,
    val update_available: Boolean?,
    val version_code: Long?,
    val version_name: String?,
    val changelog: String?,
    val mandatory: Boolean?,
    val apk_url: String?,
)

/*
 * Holds the kids dashboard's display settings and the PIN gate around it. At construction, and
 * again on relock, refreshKidsSettings reads the account on the IO dispatcher and fills in
 * branding fallbacks. It takes the hide flags from the selected user or from the account defaults,
 * then publishes one KidsUiState. The PIN flow uses three separate flags: showPinDialog opens the
 * dialog, and verifyPin either unlocks and closes it or raises the error. resetPinState and
 * clearPinUnlocked return those flags to idle, and a settings refresh never touches them.
 */
package com.torbevio.cbplayer.feature.kids

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.player.AccountsStore
import app.player.PlayerSettingsStore
import app.player.BrandingRepository
import app.player.KidsUiState
import coil.ImageLoader
import dagger.hilt.android.lifecycle.HiltViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import javax.inject.Inject

@HiltViewModel
class KidsDashboardViewModel @Inject constructor(
    private val playerSettingsStore: PlayerSettingsStore,
    private val brandingRepository: BrandingRepository,
    private val accountsStore: AccountsStore,
    private val panelImageLoader: ImageLoader
) : ViewModel() {
    /**
     * Starts in the loading state with the same title and colour fallbacks that refresh uses, and
     * with all three sections hidden, so nothing shows before the settings arrive.
     */
    private val kidsSettingsFlow = MutableStateFlow(
        KidsUiState(
            isLoading = true,
            title = "Modo Kids",
            name = null,
            subtitle = null,
            color = "#FF6B9D",
            enabled = true,
            hideLiveTV = true,
            hideSeries = true,
            hideMovies = true
        )
    )
    val uiState: StateFlow<KidsUiState> = kidsSettingsFlow.asStateFlow()
    private val pinUnlockedState = MutableStateFlow(false)
    val kidsPinUnlocked: StateFlow<Boolean> = pinUnlockedState.asStateFlow()
    private val pinDialogVisibleState = MutableStateFlow(false)
    val pinDialogVisible: StateFlow<Boolean> = pinDialogVisibleState.asStateFlow()
    private val pinErrorVisibleState = MutableStateFlow(false)
    val pinErrorVisible: StateFlow<Boolean> = pinErrorVisibleState.asStateFlow()

    init {
        viewModelScope.launch { refreshKidsSettings() }
    }

    fun getPanelImageLoader(): ImageLoader = panelImageLoader

    /** The screen's lock action: leaving the kids dashboard asks for the PIN. */
    fun showPinDialog() {
        pinErrorVisibleState.value = false
        pinDialogVisibleState.value = true
    }

    /**
     * Runs in a coroutine, so the outcome appears only through the PIN StateFlows. Only the first
     * emission of selectedAccount is read.
     */
    fun verifyPin(enteredPin: String) {
        viewModelScope.launch {
            val account = accountsStore.selectedAccount.first()
            // A null account, a null kidsPin and a blank kidsPin all fall back to the fixed
            // default, so an account whose kidsPin is "  " accepts "1234".
            val pin = account?.kidsPin?.takeIf { it.isNotBlank() } ?: "1234"
            if (enteredPin == pin) {
                pinUnlockedState.value = true
                pinDialogVisibleState.value = false
                pinErrorVisibleState.value = false
            } else {
                // A wrong PIN keeps the dialog open and leaves the unlocked flag as it was.
                pinErrorVisibleState.value = true
            }
        }
    }

    /**
     * Closes the dialog without changing the unlocked flag, which only clearPinUnlocked resets.
     */
    fun resetPinState() {
        pinDialogVisibleState.value = false
        pinErrorVisibleState.value = false
    }

    fun clearPinUnlocked() {
        pinUnlockedState.value = false
    }

    /**
     * Only reloads the settings; the PIN flags keep their values.
     */
    fun relock() {
        viewModelScope.launch { refreshKidsSettings() }
    }

    /**
     * Both account reads run on IO. If either one throws, the catch keeps every earlier field and
     * only ends loading.
     */
    private suspend fun refreshKidsSettings() {
        try {
            val accountData = withContext(Dispatchers.IO) { accountsStore.getAccount(brandingRepository) }

            val kidsBrandingName = accountData.kidsName ?: accountData.displayName
            val kidsBrandingColor = accountData.kidsColor ?: "#FF6B9D"
            val kidsTitle = accountData.kidsDashboardTitle ?: "Modo Kids"

            // A null selected user id matches no entry in allUsers, so the account defaults are
            // used.
            val userId = withContext(Dispatchers.IO) { accountsStore.getSelectedUserId() }

            // Entry of the selected user, compared without trailing slashes
            val currentUser = accountData.allUsers.firstOrNull { user ->
                userId != null && user.userId.trimEnd('/') == userId.trimEnd('/')
            }

            // Per-user flags win unless all of them are left at true
            val flags: Triple<Boolean, Boolean, Boolean> = if (currentUser != null &&
                (!currentUser.hideLiveTV || !currentUser.hideSeries || !currentUser.hideMovies)
            ) {
                // For example, user flags (true, false, true) are used as they are, while a user
                // with (true, true, true) gets the account defaults, which may show sections.
                Triple(currentUser.hideLiveTV, currentUser.hideSeries, currentUser.hideMovies)
            } else {
                Triple(
                    accountData.defaultHideLiveTV,
                    accountData.defaultHideSeries,
                    accountData.defaultHideMovies
                )
            }

            kidsSettingsFlow.value = kidsSettingsFlow.value.copy(
                isLoading = false,
                title = kidsTitle,
                name = kidsBrandingName,
                subtitle = accountData.kidsDashboardSubtitle,
                color = kidsBrandingColor,
                enabled = accountData.kidsModeEnabled,
                hideLiveTV = flags.first,
                hideSeries = flags.second,
                hideMovies = flags.third
            )
        } catch (error: Exception) {
            // After a failed first load, the initial hide-everything flags and fallback texts stay
            // in place.
            kidsSettingsFlow.value = kidsSettingsFlow.value.copy(
                isLoading = false
            )
        }
    }

    companion object {
        private const val TAG = "KidsDashboardVM"
    }
}

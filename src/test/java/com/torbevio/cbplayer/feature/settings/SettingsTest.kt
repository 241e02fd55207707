package com.torbevio.cbplayer.feature.settings

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.os.Looper
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.viewmodel.CreationExtras
import app.player.Analytics
import app.player.DownloadRepository
import app.player.PlayerSettingsHolder
import app.player.SettingsToggleAction
import com.torbevio.cbplayer.CBPlayerApplication
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SettingsTest {
    private val app = RuntimeEnvironment.getApplication() as CBPlayerApplication
    private val component = app.component

    private fun viewModel() = app.viewModelFactory.create(SettingsViewModel::class, CreationExtras.Empty)

    private fun idle() {
        repeat(20) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(5) }
    }

    @Test
    fun aPlayerSettingIsKeptAcrossARestart() {
        val vm = viewModel()
        vm.setScreenMode(SettingsViewModel.SCREEN_MODE_ZOOM)
        vm.setPlaybackSpeed(1.5f)
        // A new holder and ViewModel read the same "cb_player_settings" file, as after a restart.
        val restarted = SettingsViewModel(app, PlayerSettingsHolder(app), component.downloadRepository.get() as DownloadRepository,
            component.playerSettingsStore.get() as Analytics, component.macAddressUtil.get() as app.player.MacAddressUtil)
        assertEquals(SettingsViewModel.SCREEN_MODE_ZOOM, restarted.uiState.value.screenMode)
        assertEquals(1.5f, restarted.uiState.value.playbackSpeed)
    }

    @Test
    fun theExternalPlayerPickerHandlesNoneInstalledAndFindsAnInstalledOne() {
        val vm = viewModel()
        vm.openPlayerPicker()
        assertTrue(vm.uiState.value.showPlayerPicker)
        assertEquals(emptyList<String>(), vm.uiState.value.installedPlayers)
        vm.setExternalPlayer(null)
        assertEquals(null, vm.uiState.value.externalPlayerPackage)

        val intent = Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse("http://localhost/video.mp4"), "video/*")
        val info = ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "org.videolan.vlc"; name = "Vlc" } }
        shadowOf(app.packageManager).addResolveInfoForIntent(intent, info)
        vm.openPlayerPicker()
        assertEquals(listOf("org.videolan.vlc"), vm.uiState.value.installedPlayers)
        vm.setExternalPlayer("org.videolan.vlc")
        assertEquals("org.videolan.vlc", viewModel().uiState.value.externalPlayerPackage)
    }

    @Test
    fun parentalControlsGoOffOnlyWithTheRightPin() {
        val vm = viewModel()
        vm.setParentalControlsEnabled(true)
        idle()
        val uiState = mutableStateOf(vm.uiState.value)
        val pinInput = mutableStateOf("9")
        val showPin = mutableStateOf(false)
        // Switching off while on asks for the PIN and changes nothing.
        SettingsToggleAction(0, pinInput, showPin, uiState, vm).invoke(false)
        assertTrue(showPin.value)
        assertEquals("", pinInput.value)
        assertTrue(vm.uiState.value.parentalControlsEnabled)

        val repository = component.downloadRepository.get() as DownloadRepository
        runBlocking {
            assertFalse(vm.disableWithPin(0, "0000"))
            assertTrue(vm.uiState.value.pinError)
            assertTrue(repository.readSettings().parentalControlsEnabled)
            assertTrue(vm.disableWithPin(0, DownloadRepository.DEFAULT_PIN))
            assertFalse(repository.readSettings().parentalControlsEnabled)
            assertFalse((component.playerSettingsStore.get() as Analytics).parentalControlsEnabled.first())
        }
        assertFalse(vm.uiState.value.parentalControlsEnabled)
    }
}

/*
 * Exercises SettingsViewModel and the settings route. It covers player settings that persist
 * across a rebuilt ViewModel, the external-player picker fed by Robolectric's package manager, and
 * favourites backup and restore through a backend on a local ProviderServer. It also covers the
 * update check, turning parental controls off with a PIN, and the screen's response to Done, the
 * picker and a close request. Backend tests point the "cbplayer.base_url" system property at the
 * server and put the previous value back in finally, because the property outlives the test. The
 * PIN tests call SettingsToggleAction and ViewModelSuspendLambda directly to reach the screen's
 * callbacks without rendering.
 */
package com.torbevio.cbplayer.feature.settings

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.os.Looper
import androidx.activity.compose.setContent
import androidx.compose.ui.ImageComposeScene
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerEventType
import app.player.ViewModelSuspendLambda
import kotlinx.coroutines.CoroutineScope
import androidx.navigation.NavHostController
import androidx.navigation.compose.rememberNavController
import com.torbevio.cbplayer.MainActivity
import com.torbevio.cbplayer.navigation.CBPlayerNavGraph
import org.robolectric.Robolectric
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.viewmodel.CreationExtras
import app.player.AccountsStore
import app.player.PlayerSettingsStore
import com.torbevio.cbplayer.core.favorites.FavoriteItem
import com.torbevio.cbplayer.core.favorites.FavoriteType
import com.torbevio.cbplayer.core.favorites.FavoritesRepository
import java.net.ServerSocket
import standin.ProviderServer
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

    /**
     * Each call builds a new ViewModel, so a second call reads only the state the first one
     * stored.
     */
    private fun viewModel() = app.viewModelFactory.create(SettingsViewModel::class, CreationExtras.Empty)

    /**
     * Twenty rounds of draining the main looper with 5 ms sleeps, about 100 ms of wall time, give
     * work that hops to other threads and back a chance to finish.
     */
    private fun idle() {
        repeat(20) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(5) }
    }

    @Test
    fun aPlayerSettingIsKeptAcrossARestart() {
        val vm = viewModel()
        vm.setScreenMode(SettingsViewModel.SCREEN_MODE_ZOOM)
        vm.setPlaybackSpeed(1.5f)
        vm.setLanguage("en")
        // Changing the language sets localeChanged on the ViewModel that made the change.
        assertTrue(vm.uiState.value.localeChanged)
        // A new holder and ViewModel read the same "cb_player_settings" file, as after a restart.
        val restarted = SettingsViewModel(app, PlayerSettingsHolder(app), component.downloadRepository.get() as DownloadRepository,
            component.playerSettingsStore.get() as PlayerSettingsStore, component.macAddressUtil.get() as app.player.MacAddressUtil,
            component.accountsStore.get() as app.player.AccountsStore, component.authRepository.get() as app.player.AuthRepository,
            component.brandingRepository.get() as app.player.BrandingRepository,
            component.favoritesBackupService.get() as com.torbevio.cbplayer.core.favorites.FavoritesBackupService,
            component.notificationStore.get() as app.player.NotificationStore, component.localCache.get() as app.player.LocalCache,
            component.xtreamCatalogSyncManager.get() as app.player.XtreamCatalogSyncManager, component.catalogSource.get() as app.player.CatalogSource,
            component.wireGuardManager.get() as app.player.WireGuardManager, component.apkStore.get() as app.player.ApkStore)
        assertEquals(SettingsViewModel.SCREEN_MODE_ZOOM, restarted.uiState.value.screenMode)
        assertEquals(1.5f, restarted.uiState.value.playbackSpeed)
        assertEquals("en", restarted.uiState.value.language)
        // A fresh ViewModel starts with localeChanged false even though "en" is stored, so the
        // flag marks a change made in this session only.
        assertFalse(restarted.uiState.value.localeChanged)
    }

    @Test
    fun theExternalPlayerPickerHandlesNoneInstalledAndFindsAnInstalledOne() {
        val vm = viewModel()
        vm.openPlayerPicker()
        assertTrue(vm.uiState.value.showPlayerPicker)
        // No activity resolves the view intent yet, so the list is empty; a null choice clears the
        // external player.
        assertEquals(emptyList<String>(), vm.uiState.value.installedPlayers)
        vm.setExternalPlayer(null)
        assertEquals(null, vm.uiState.value.externalPlayerPackage)

        val intent = Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse("http://localhost/video.mp4"), "video/*")
        val info = ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "org.videolan.vlc"; name = "Vlc" } }
        shadowOf(app.packageManager).addResolveInfoForIntent(intent, info)
        vm.openPlayerPicker()
        assertEquals(listOf("org.videolan.vlc"), vm.uiState.value.installedPlayers)
        vm.setExternalPlayer("org.videolan.vlc")
        // A new ViewModel reads back the package, which shows the choice was stored and not just
        // held in state.
        assertEquals("org.videolan.vlc", viewModel().uiState.value.externalPlayerPackage)
    }

    @Test
    fun favouritesAreBackedUpAndRestoredThroughTheBackend() {
        val previous = System.getProperty("cbplayer.base_url")
        val server = ProviderServer.start(0)
        try {
            // The backend is served under "backend/" on the same server.
            System.setProperty("cbplayer.base_url", server.baseUrl() + "backend/")
            val vm = viewModel()
            val favorites = component.favoritesRepository.get() as FavoritesRepository
            runBlocking {
                (component.accountsStore.get() as AccountsStore).storeAccount("demo", listOf(server.baseUrl()), "demo123")
                val userKey = AccountsStore.userKeyFor((component.accountsStore.get() as AccountsStore).getActiveAccount()!!)!!
                favorites.addFavorite(FavoriteItem(7, FavoriteType.LIVE, "Canal"), userKey, false)
                vm.runBackup()
                // The message is the backup-done string formatted with 1, the number of favourites
                // saved.
                assertEquals(app.getString(com.cbplayer.fireplay.R.string.settings_backup_done, 1), vm.uiState.value.message)
                favorites.removeFavorite(7, FavoriteType.LIVE, userKey, false)
                vm.runRestore()
                // Restore brings back id 7, which was removed after the backup.
                assertEquals(listOf(7), favorites.getFavorites(userKey, false).map { it.streamId })
                // A backend that cannot be reached leaves the favourites and says so.
                System.setProperty("cbplayer.base_url", ServerSocket(0).use { "http://127.0.0.1:${it.localPort}/backend/" })
                vm.runRestore()
                assertTrue(vm.uiState.value.message!!.startsWith("Falha no backup"))
                // The failed restore leaves the single favourite in place.
                assertEquals(1, favorites.getFavorites(userKey, false).size)
            }
        } finally {
            server.stop()
            // Puts the property back as it was, clearing it if it had been unset, so later tests
            // see no leftover URL.
            if (previous == null) System.clearProperty("cbplayer.base_url") else System.setProperty("cbplayer.base_url", previous)
        }
    }

    @Test
    fun theUpdateIsOfferedFromTheBackend() {
        val previous = System.getProperty("cbplayer.base_url")
        val server = ProviderServer.start(0)
        try {
            val vm = viewModel()
            // The property changes after the ViewModel is built, so the check must read it when it
            // is called.
            System.setProperty("cbplayer.base_url", ServerSocket(0).use { "http://127.0.0.1:${it.localPort}/backend/" })
            // With the backend unreachable, loadUpdateInfo returns null and no update is offered.
            runBlocking { assertEquals(null, vm.loadUpdateInfo()) }
            assertFalse(vm.uiState.value.updateAvailable)
            System.setProperty("cbplayer.base_url", server.baseUrl() + "backend/")
            runBlocking { vm.loadUpdateInfo() }
            assertTrue(vm.uiState.value.updateAvailable)
            assertTrue(vm.uiState.value.apkUrl.endsWith("apk/app.apk"))
        } finally {
            server.stop()
            if (previous == null) System.clearProperty("cbplayer.base_url") else System.setProperty("cbplayer.base_url", previous)
        }
    }

    @Test
    fun parentalControlsGoOffOnlyWithTheRightPin() {
        val vm = viewModel()
        vm.setParentalControlsEnabled(true)
        // Enabling is asynchronous; idling lets it land before the state is copied.
        idle()
        // The action works on these Compose states: a copy of uiState, a PIN field prefilled with
        // "9", and the dialog flag, so its effects can be read back.
        val uiState = mutableStateOf(vm.uiState.value)
        val pinInput = mutableStateOf("9")
        val showPin = mutableStateOf(false)
        // Switching off while on asks for the PIN and changes nothing.
        SettingsToggleAction(0, pinInput, showPin, uiState, vm).invoke(false)
        assertTrue(showPin.value)
        assertEquals("", pinInput.value)
        assertTrue(vm.uiState.value.parentalControlsEnabled)

        val repository = component.downloadRepository.get() as DownloadRepository
        // Four digits are checked at once (ViewModelSuspendLambda case 15); fewer wait.
        val checked = mutableListOf<Any?>()
        listOf("123", "1234").forEach {
            // invokeSuspend is called outside a coroutine. The callback records each PIN it is
            // asked to check, and "123" never reaches it.
            ViewModelSuspendLambda<CoroutineScope>(ViewModelSuspendLambda.Callback { pin -> checked.add(pin) }, mutableStateOf(it), null).invokeSuspend(Unit)
        }
        assertEquals(listOf("1234"), checked)
        runBlocking {
            // A wrong PIN returns false, sets pinError and leaves the setting on in the
            // repository.
            assertFalse(vm.disableWithPin(0, "0000"))
            assertTrue(vm.uiState.value.pinError)
            assertFalse(vm.uiState.value.closeRequested)
            assertTrue(repository.readSettings().parentalControlsEnabled)
            assertTrue(vm.disableWithPin(0, DownloadRepository.DEFAULT_PIN))
            // The right PIN closes its dialog (ViewModelSuspendLambda case 23).
            assertTrue(vm.uiState.value.closeRequested)
            assertFalse(repository.readSettings().parentalControlsEnabled)
            // The setting goes off in both DownloadRepository and PlayerSettingsStore.
            assertFalse((component.playerSettingsStore.get() as PlayerSettingsStore).parentalControlsEnabled.first())
        }
        assertFalse(vm.uiState.value.parentalControlsEnabled)
    }

    @Test
    fun theSettingsRouteShowsTheScreenAndThePicker() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        var nav: NavHostController? = null
        activity.setContent { nav = rememberNavController(); CBPlayerNavGraph(nav!!) }
        val scene = ImageComposeScene(width = 960, height = 540) { activity.content!!() }
        try {
            var time = 0L
            scene.render(time)
            nav!!.navigate("settings")
            // Taken from the settings entry's store, so this is the screen's own instance; its
            // _uiState is written directly below to force states.
            val vm = androidx.lifecycle.ViewModelProvider.create(nav!!.currentBackStackEntry!!.viewModelStore, app.viewModelFactory)[SettingsViewModel::class]
            // Each round idles the looper and advances the clock 1 s, letting the screen load and
            // settle.
            repeat(3) {
                idle()
                time += 1_000_000_000L
                scene.render(time)
            }
            // Done (ActionLambda kind 14) waits while a backup runs (ViewModelSuspendLambda case 24).
            vm._uiState.value = vm._uiState.value.copy(actionInProgress = true)
            // A press and release at this point in the 960 by 540 scene hit Done.
            scene.sendPointerEvent(PointerEventType.Press, Offset(302f, 56f))
            scene.sendPointerEvent(PointerEventType.Release, Offset(302f, 56f))
            // One installed player: the picker lists it through ExternalPlayerPickerLambda.
            val intent = Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse("http://localhost/video.mp4"), "video/*")
            val info = ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "org.videolan.vlc"; name = "Vlc" } }
            shadowOf(app.packageManager).addResolveInfoForIntent(intent, info)
            vm.openPlayerPicker()
            repeat(3) {
                idle()
                time += 1_000_000_000L
                scene.render(time)
            }
            java.io.File("target/settings_picker.png").writeBytes(scene.render(time).encodeToData()!!.bytes)
            assertEquals("settings", nav!!.currentDestination?.route)
            assertTrue(vm.uiState.value.showPlayerPicker)
            assertEquals(listOf("org.videolan.vlc"), vm.uiState.value.installedPlayers)
            // actionCompleted is true by the time the picker has rendered.
            assertTrue(vm.uiState.value.actionCompleted)
            // The screen answers a close request (ViewModelSuspendLambda case 23) and clears it.
            vm.requestClose()
            vm._uiState.value = vm._uiState.value.copy(actionInProgress = false)
            repeat(3) {
                idle()
                time += 1_000_000_000L
                scene.render(time)
            }
            // The screen reset closeRequested after acting on it, and navigation left the settings
            // route.
            assertFalse(vm.uiState.value.closeRequested)
            assertFalse(nav!!.currentDestination?.route == "settings")
        } finally {
            scene.close()
        }
    }
}

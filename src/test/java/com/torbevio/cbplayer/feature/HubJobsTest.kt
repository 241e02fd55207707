/*
 * Drives ViewModels created by the application's viewModelFactory against a local ProviderServer
 * and checks the background jobs they start. Most results arrive on the main looper, so each test
 * polls with awaitMain until a state flow or store shows the outcome. The tests cover kids
 * category seeding, post-login featured content, the update download and install, server
 * switching, the player watchdog, the VPN heartbeat and a forced series reload. Several tests
 * point the base URL property at the server's backend path, and stop restores or clears it.
 */
package com.torbevio.cbplayer.feature

import android.content.Intent
import android.os.Looper
import androidx.lifecycle.viewmodel.CreationExtras
import app.player.AccountsStore
import app.player.BooleanHolder
import app.player.DownloadRepository
import app.player.FeaturedContentRepository
import app.player.PlaybackItem
import app.player.ViewStateCoroutine
import app.player.VpnHeartbeat
import app.player.runVpnHeartbeat
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import kotlinx.coroutines.withTimeoutOrNull
import app.player.XtreamContentRepository
import app.player.awaitMain
import com.cbplayer.fireplay.R
import com.torbevio.cbplayer.CBPlayerApplication
import com.torbevio.cbplayer.feature.dashboard.DashboardViewModel
import com.torbevio.cbplayer.feature.player.PlayerViewModel
import com.torbevio.cbplayer.feature.postloginloading.PostLoginLoadingViewModel
import com.torbevio.cbplayer.feature.settings.SettingsViewModel
import com.torbevio.cbplayer.feature.series.SeriesViewModel
import java.net.ServerSocket
import java.time.Duration
import java.util.concurrent.atomic.AtomicInteger
import kotlin.concurrent.thread
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.ProviderServer

/** The jobs the hubs hold (SharedSuspendBlock, ViewStateCoroutine, BackgroundWorkCoroutine, ServerSwitchCoroutine), through their ViewModels. */
@RunWith(RobolectricTestRunner::class)
class HubJobsTest {
    private val server = ProviderServer.start(0)
    private val app = RuntimeEnvironment.getApplication() as CBPlayerApplication
    private val content = app.component.contentRepository.get() as XtreamContentRepository
    private val settingsStore = app.component.downloadRepository.get() as DownloadRepository
    /**
     * May be null here, which is why stop clears the property in that case instead of setting it.
     */
    private val previousBase = System.getProperty("cbplayer.base_url")

    @After
    fun stop() {
        server.stop()
        if (previousBase == null) System.clearProperty("cbplayer.base_url") else System.setProperty("cbplayer.base_url", previousBase)
    }

    /**
     * Calls the factory directly with empty extras, so the ViewModel belongs to no ViewModelStore
     * or screen.
     */
    private inline fun <reified T : androidx.lifecycle.ViewModel> viewModel() = app.viewModelFactory.create(T::class, CreationExtras.Empty)

    /**
     * Shared setup: logs demo in and requires the catalogue sync to succeed, so the ViewModels
     * find categories to read.
     */
    private fun loginAndSync() = runBlocking {
        content.login("demo", "demo123", server.baseUrl())
        assertTrue(app.getXtreamCatalogSyncManager().sync())
    }

    @Test
    fun theDashboardSeedsTheKidsCategoriesOnceAndKeepsAnEarlierChoice() {
        loginAndSync()
        // A movie choice saved before the dashboard exists, so the test can show that seeding
        // leaves an existing list alone.
        runBlocking { settingsStore.setAllowedKidsVodCategoryIds(setOf("10")) }
        viewModel<DashboardViewModel>()
        // Creating the ViewModel starts the seeding, and the settings flag turns true once it has
        // run, which is what the wait polls.
        awaitMain { runBlocking { settingsStore.readSettings() }.kidsCategoriesInitialized }
        val settings = runBlocking { settingsStore.readSettings() }
        // "Infantil" names kids content; "Séries Infantis" does not match a keyword, so nothing is seeded there.
        assertEquals(listOf("3"), settings.allowedKidsLiveCategoryIdsList)
        assertEquals(listOf<String>(), settings.allowedKidsSeriesCategoryIdsList)
        // The movie list the user already had is not seeded over.
        assertEquals(listOf("10"), settings.allowedKidsVodCategoryIdsList)
    }

    @Test
    fun theLoadingPreparesTheFeaturedContentAndPreloadsTheNextCategories() {
        loginAndSync()
        val vm = viewModel<PostLoginLoadingViewModel>()
        vm.start(false)
        val featured = app.component.featuredContentRepository.get() as FeaturedContentRepository
        // After the first category, the next ones of the first list are loaded ahead.
        awaitMain { featured.primaryCategories()?.getOrNull(1)?.cachedItems() != null }
        // The primary categories are the three movie categories of the synced catalogue, in
        // catalogue order.
        assertEquals(listOf("Lançamentos", "Filmes Infantis", "Adultos XXX"), featured.primaryCategories()!!.map { it.title() })
        assertTrue(featured.featuredItems().isNotEmpty())
        assertEquals(null, vm.uiState.value.errorMessage)
    }

    @Test
    fun aCatalogueWithoutFeaturedContentShowsItsError() {
        val vm = viewModel<PostLoginLoadingViewModel>()
        val loaded = BooleanHolder(true)
        // Runs the loading step directly on a ViewModel with no login or sync; it clears the
        // holder and sets the featured-content error string.
        runBlocking { ViewStateCoroutine(0, true, null, null).loadPostLogin(vm, loaded) }
        assertEquals(false, loaded.value)
        assertEquals(app.getString(R.string.postlogin_error_featured_content), vm.uiState.value.errorMessage)
    }

    @Test
    fun theUpdateIsDownloadedInstalledAndReusedAndItsErrorsShow() {
        // The update info and the APK are fetched from the backend path.
        System.setProperty("cbplayer.base_url", server.baseUrl() + "backend/")
        val vm = viewModel<SettingsViewModel>()
        // No update info has been loaded yet, so there is no APK to fetch and the attempt reports
        // settings_err_apk_missing.
        vm.downloadAndInstallUpdate()
        awaitMain { vm.uiState.value.error != null }
        assertEquals(app.getString(R.string.settings_err_apk_missing), vm.uiState.value.error)

        runBlocking { vm.loadUpdateInfo() }
        vm.downloadAndInstallUpdate()
        var install: Intent? = null
        // Robolectric records started activities. The install intent carries the package-archive
        // type and points at a file starting with "PK", the ZIP signature that APKs share.
        awaitMain { shadowOf(app).nextStartedActivity?.also { install = it } != null }
        assertEquals("application/vnd.android.package-archive", install!!.type)
        assertTrue(java.io.File(install!!.data!!.path!!).readText().startsWith("PK"))
        assertEquals(false, vm.uiState.value.isDownloadingUpdate)
        // The saved APK of the same version is installed again without the server.
        server.stop()
        // With the server stopped, a second install can only succeed from the saved file.
        vm.downloadAndInstallUpdate()
        awaitMain { shadowOf(app).nextStartedActivity != null }

        // Another version's download that fails says so.
        SettingsViewModel.getStateFlow(vm).value = vm.uiState.value.copy(latestVersionCode = 46)
        vm.downloadAndInstallUpdate()
        awaitMain { vm.uiState.value.error == app.getString(R.string.settings_err_download) }
    }

    @Test
    fun theSettingsSwitchToTheSecondServerAndAnUnreachableOneIsRefused() {
        System.setProperty("cbplayer.base_url", server.baseUrl() + "backend/")
        val accounts = app.component.accountsStore.get() as AccountsStore
        runBlocking {
            content.login("demo", "demo123", server.baseUrl())
            // Stores the account with this server as its only URL, so the switch has an account to
            // activate.
            accounts.storeAccount("demo", listOf(server.baseUrl()), "demo123")
        }
        val vm = viewModel<SettingsViewModel>()
        // The branding and the category options load with the screen.
        awaitMain { vm.uiState.value.appName == "CB Player" }
        // The same server reached as localhost, so the target URL differs while the same account
        // still answers.
        val alt = "http://localhost:${server.port()}/"
        vm.switchServer(alt)
        // The switch waits 800 ms for the catalogue before it reports.
        awaitMain({ shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)) }) { vm.uiState.value.switchCompleted }
        assertEquals(alt, vm.uiState.value.serverUrl)
        // Both sides are normalised, because the stored URL may be written in another form than
        // the one passed to switchServer.
        assertEquals(AccountsStore.normalizeUrl(alt), runBlocking { accounts.getActiveAccount() }!!.serverUrl.let { AccountsStore.normalizeUrl(it) })

        // An unreachable one: the login falls back to the branding's servers, and the account that
        // answers there is refused as the wrong server.
        val closed = ServerSocket(0).use { "http://127.0.0.1:${it.localPort}/" }
        vm.switchServer(closed)
        awaitMain { vm.uiState.value.error != null }
        assertEquals(app.getString(R.string.settings_err_switch_wrong_server), vm.uiState.value.error)
        // The refusal also clears the switching flag, so the screen is not left in progress.
        assertEquals(false, vm.uiState.value.isSwitchingServer)
    }

    @Test
    fun theWatchdogStartsAStalledStreamAgainAfterTenSeconds() {
        ServerSocket(0).use { stalled ->
            val requests = AtomicInteger()
            // Accepted sockets are kept open and never answered, so the player sees a stalled
            // stream rather than a closed one.
            val held = mutableListOf<java.net.Socket>()
            thread(isDaemon = true) {
                // The loop ends when accept throws, which happens once use closes the server
                // socket at the end of the test.
                while (true) held += (runCatching { stalled.accept() }.getOrNull() ?: break).also { requests.incrementAndGet() }
            }
            val vm = viewModel<PlayerViewModel>()
            vm.play(PlaybackItem(1, "?", "movie", "http://127.0.0.1:${stalled.localPort}/movie/demo/demo123/1.ts"))
            // Attaching a created player to the track manager starts the load that makes the first
            // request.
            vm.trackManager.attach(vm.playerFactory().createPlayer(false))
            awaitMain { requests.get() == 1 }
            // Nine idle seconds bring no second request; one more second reaches the ten-second
            // mark, and the watchdog reconnects.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9))
            assertEquals(1, requests.get())
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            awaitMain { requests.get() == 2 }
        }
    }

    @Test
    fun theVpnHeartbeatKeepsAskingTheBackendThoughItRefuses() {
        val requests = AtomicInteger()
        val backend = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
            // Every request gets 403 with no body, since a length of -1 sends none.
            createContext("/") { requests.incrementAndGet(); it.sendResponseHeaders(403, -1); it.close() }
            start()
        }
        try {
            System.setProperty("cbplayer.base_url", "http://127.0.0.1:${backend.address.port}/backend/")
            val heartbeat = VpnHeartbeat(50, { "02:00:00:00:00:01" }, app.component.accountsStore.get() as AccountsStore)
            // The heartbeat runs until the one-second timeout cancels it; three or more requests
            // in that time show that a refusal does not stop it.
            runBlocking { withTimeoutOrNull(1000) { runVpnHeartbeat(heartbeat) } }
            assertTrue(requests.get() >= 3)
        } finally {
            backend.stop(0)
        }
    }

    @Test
    fun aForcedSeriesReloadReadsTheCatalogueAgainThenTheDetails() {
        loginAndSync()
        val vm = viewModel<SeriesViewModel>()
        awaitMain { vm.uiState.value.categories.isNotEmpty() }
        // True forces the reload; the wait needs the details of 2001 to be present and the loading
        // flag to be cleared.
        vm.loadSeriesDetails(2001, true)
        awaitMain { vm.uiState.value.details?.series?.seriesId == 2001 && !vm.uiState.value.isLoadingDetails }
        assertTrue(vm.uiState.value.details!!.seasons.isNotEmpty())
    }
}

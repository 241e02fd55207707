package com.torbevio.cbplayer.feature.kids

import android.os.Looper
import androidx.activity.compose.setContent
import androidx.compose.ui.ImageComposeScene
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavHostController
import androidx.navigation.compose.rememberNavController
import app.player.AccountsStore
import app.player.NavigationLambda
import com.torbevio.cbplayer.CBPlayerApplication
import com.torbevio.cbplayer.MainActivity
import com.torbevio.cbplayer.core.cache.Account
import com.torbevio.cbplayer.core.cache.KidsSettings
import com.torbevio.cbplayer.core.cache.KidsUser
import com.torbevio.cbplayer.navigation.CBPlayerNavGraph
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class KidsDashboardTest {
    private val app = RuntimeEnvironment.getApplication() as CBPlayerApplication

    /** The active account: kids PIN [pin], series hidden by default, the selected user's flags hiding live TV only. */
    private fun saveAccount(pin: String, userFlags: Boolean) = runBlocking {
        val kids = KidsSettings.newBuilder().setEnabled(true).setName("Bia").setDefaultHideSeries(true)
        if (userFlags) kids.addUsers(KidsUser.newBuilder().setUserId("u1/").setHideLiveTv(true))
        (app.component.accountsStore.get() as AccountsStore).dataStore.updateData {
            it.toBuilder().clearAccounts().addAccounts(Account.newBuilder().setId("a").setUsername("ana").setKidsPin(pin).setKids(kids))
                .setActiveAccountId("a").setSelectedUserId("u1").build()
        }
    }

    @Test
    fun theKidsDashboardShowsOnlyKidsSectionsAndIsLeftOnlyWithTheRightPin() {
        saveAccount("4321", userFlags = false)
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        var nav: NavHostController? = null
        activity.setContent { CBPlayerNavGraph(rememberNavController().also { nav = it }) }
        val scene = ImageComposeScene(width = 960, height = 540) { activity.content!!() }
        var frameNanos = 0L
        fun render(until: () -> Boolean = { true }) {
            val end = System.currentTimeMillis() + 15_000
            do {
                assertTrue("timed out", System.currentTimeMillis() < end)
                shadowOf(Looper.getMainLooper()).idle()
                scene.render(frameNanos)
                frameNanos += 50_000_000L
            } while (!until())
        }
        try {
            render()
            NavigationLambda(nav!!, 12).invoke()
            render { nav!!.currentDestination?.route == "kids_dashboard" }
            // Nothing is left behind it to go back to.
            assertNull(nav!!.previousBackStackEntry)
            val vm = ViewModelProvider.create(nav!!.currentBackStackEntry!!, app.viewModelFactory)[KidsDashboardViewModel::class]
            render { !vm.uiState.value.isLoading }
            assertEquals("Bia", vm.uiState.value.name)
            assertEquals(listOf("live", "movies"), kidsSectionRoutes(vm.uiState.value))

            vm.showPinDialog()
            vm.verifyPin("1234")
            render { vm.pinErrorVisible.value }
            repeat(40) { render() }
            java.io.File("target/kids_pin.png").writeBytes(scene.render(frameNanos).encodeToData()!!.bytes)
            assertTrue(vm.pinDialogVisible.value)
            assertEquals("kids_dashboard", nav!!.currentDestination?.route)
            vm.verifyPin("4321")
            render { nav!!.currentDestination?.route == "dashboard" }
            assertFalse(vm.pinDialogVisible.value)
            assertNull(nav!!.previousBackStackEntry)
        } finally {
            scene.close()
        }
    }

    @Test
    fun theUsersOwnFlagsWinAndABlankPinFallsBackToTheDefault() {
        saveAccount("", userFlags = true)
        val vm = app.viewModelFactory.create(KidsDashboardViewModel::class, androidx.lifecycle.viewmodel.MutableCreationExtras())
        val end = System.currentTimeMillis() + 15_000
        fun await(done: () -> Boolean) {
            while (!done()) {
                assertTrue("timed out", System.currentTimeMillis() < end)
                shadowOf(Looper.getMainLooper()).idle()
                Thread.sleep(10)
            }
        }
        await { !vm.uiState.value.isLoading }
        assertEquals(listOf("movies", "series"), kidsSectionRoutes(vm.uiState.value))
        vm.showPinDialog()
        vm.verifyPin("1234")
        await { vm.kidsPinUnlocked.value }
        assertFalse(vm.pinErrorVisible.value)
    }
}

/*
 * Checks that reaching the security-blocked screen clears the back stack, so a back press finishes
 * the activity. The graph is composed in an ImageComposeScene, and the activity is provided by
 * hand as context, lifecycle owner and view-model store owner instead of through setContent.
 * navController is assigned during the first render and must not be read before it.
 */
package com.torbevio.cbplayer.navigation

import android.os.Looper
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.ImageComposeScene
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.navigation.NavHostController
import androidx.navigation.compose.rememberNavController
import app.player.NavigationLambda
import com.torbevio.cbplayer.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class NavGraphTest {
    @Test
    fun securityBlockedLeavesNothingToGoBackTo() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        lateinit var navController: NavHostController
        val scene = ImageComposeScene(width = 640, height = 360) {
            CompositionLocalProvider(
                LocalContext provides activity,
                LocalLifecycleOwner provides activity,
                LocalViewModelStoreOwner provides activity,
            ) {
                navController = rememberNavController()
                CBPlayerNavGraph(navController)
            }
        }
        try {
            scene.render()
            // Kind 2 is the route a security block takes from a screen.
            NavigationLambda(navController, 2).invoke()
            // The navigation is applied by idling the main looper and rendering again before the
            // route is read.
            shadowOf(Looper.getMainLooper()).idle()
            scene.render()
            assertEquals("security_blocked", navController.currentDestination?.route)
            // No previous entry means the block replaced everything beneath it.
            assertNull(navController.previousBackStackEntry)
            // Back finds nothing to pop: the blocked screen stays until the app is left.
            activity.onBackPressedDispatcher.onBackPressed()
            // isFinishing shows that the press fell through to the activity and finished it
            // instead of being taken by navigation.
            assertEquals(true, activity.isFinishing)
        } finally {
            scene.close()
        }
    }
}

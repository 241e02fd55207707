package com.torbevio.cbplayer.navigation

import androidx.activity.ComponentActivity
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import app.player.BackPressCallback
import com.torbevio.cbplayer.feature.splash.SplashScreen

/** The route of the whole graph; options that clear the back stack pop up to it. */
const val NAV_GRAPH_ROUTE = "cbplayer"

@Composable
fun CBPlayerNavGraph(navController: NavHostController = rememberNavController()) {
    // The remote's Back pops the graph while there is a screen to go back to; at the first screen
    // the activity handles it.
    val activity = LocalContext.current as? ComponentActivity
    val backCallback = remember(navController) { BackPressCallback(navController) }
    DisposableEffect(activity, backCallback) {
        activity?.onBackPressedDispatcher?.addCallback(backCallback)
        onDispose { backCallback.remove() }
    }
    val currentEntry by navController.currentBackStackEntryAsState()
    backCallback.isEnabled = currentEntry != null && navController.previousBackStackEntry != null

    NavHost(navController = navController, startDestination = "splash", route = NAV_GRAPH_ROUTE) {
        composable("splash") { SplashScreen() }
    }
}

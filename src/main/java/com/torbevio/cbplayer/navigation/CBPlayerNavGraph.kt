package com.torbevio.cbplayer.navigation

import androidx.activity.ComponentActivity
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.navigation.NamedNavArgument
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.navArgument
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import app.player.BackPressCallback
import com.torbevio.cbplayer.CBPlayerApplication
import com.torbevio.cbplayer.feature.login.LoginRoute
import com.torbevio.cbplayer.feature.splash.SplashScreen

/** The route of the whole graph; options that clear the back stack pop up to it. */
const val NAV_GRAPH_ROUTE = "cbplayer"

/**
 * A destination whose ViewModels (`viewModel()` inside [content]) live as long as its back stack
 * entry and are built by the app's component.
 */
fun NavGraphBuilder.screen(
    route: String,
    arguments: List<NamedNavArgument> = emptyList(),
    content: @Composable (NavBackStackEntry) -> Unit,
) {
    composable(route, arguments) { entry ->
        val app = LocalContext.current.applicationContext as CBPlayerApplication
        val owner = remember(entry) {
            object : ViewModelStoreOwner by entry, HasDefaultViewModelProviderFactory {
                override val defaultViewModelProviderFactory = app.viewModelFactory
                override val defaultViewModelCreationExtras = entry.defaultViewModelCreationExtras
            }
        }
        CompositionLocalProvider(LocalViewModelStoreOwner provides owner) { content(entry) }
    }
}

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
        screen("splash") { SplashScreen() }
        // `login` and `login?newAccount=false` open the same screen.
        screen("login?newAccount={newAccount}", listOf(navArgument("newAccount") { type = NavType.BoolType; defaultValue = false })) {
            LoginRoute(navController)
        }
    }
}

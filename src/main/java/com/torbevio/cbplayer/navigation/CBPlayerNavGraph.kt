/*
 * Builds the app's single navigation graph, which starts at the splash destination, and wires each
 * route to its screen. Every destination goes through screen(), so viewModel() calls resolve to
 * the back stack entry's store and create ViewModels with the application's factory.
 * CBPlayerNavGraph keeps mutable states above the NavHost: the details, episode, sports and player
 * destinations pass the item to play through these shared objects, and the movies and series
 * destinations receive the same filter states. A back-press callback on the hosting activity pops
 * the graph, and it is switched on only while an earlier entry exists.
 */
package com.torbevio.cbplayer.navigation

import androidx.activity.ComponentActivity
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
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
import androidx.savedstate.read
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import androidx.lifecycle.viewmodel.compose.viewModel
import app.player.NavigationLambda
import app.player.ContextualLambda
import app.player.NavGraphComposeLambda
import app.player.NavGraphScreenContent
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.focus.FocusRequester
import com.torbevio.cbplayer.feature.details.ContentDetailsScreen
import com.torbevio.cbplayer.feature.details.ContentDetailsViewModel
import com.torbevio.cbplayer.feature.movies.MoviesScreen
import com.torbevio.cbplayer.feature.movies.MoviesViewModel
import com.torbevio.cbplayer.feature.series.SeriesScreen
import com.torbevio.cbplayer.feature.series.SeriesViewModel
import com.torbevio.cbplayer.feature.episodes.EpisodeSelectionScreen
import com.torbevio.cbplayer.feature.episodes.EpisodeSelectionViewModel
import com.torbevio.cbplayer.feature.player.PlayerScreen
import com.torbevio.cbplayer.feature.player.LocalPlayerNavController
import app.player.PlaybackItem
import app.player.BackPressCallback
import com.torbevio.cbplayer.CBPlayerApplication
import com.torbevio.cbplayer.feature.livetv.LiveTvScreen
import com.torbevio.cbplayer.feature.player.live.LivePlayerScreen
import com.torbevio.cbplayer.feature.splash.SecurityBlockedScreen
import com.torbevio.cbplayer.feature.dashboard.DashboardScreen
import com.torbevio.cbplayer.feature.postloginloading.PostLoginLoadingScreen
import com.torbevio.cbplayer.feature.login.LoginRoute
import com.torbevio.cbplayer.feature.settings.SettingsScreen
import com.torbevio.cbplayer.feature.settings.SettingsViewModel
import com.torbevio.cbplayer.feature.splash.SplashScreen
import com.torbevio.cbplayer.feature.sports.SportsScreen
import com.torbevio.cbplayer.feature.kids.KidsDashboardScreen
import com.torbevio.cbplayer.feature.kids.KidsDashboardViewModel
import com.torbevio.cbplayer.feature.sports.SportsViewModel
import com.torbevio.cbplayer.feature.splash.UpdateScreen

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
    // The route and arguments pass straight to composable(); only the ViewModel owner that content
    // sees is changed.
    composable(route, arguments) { entry ->
        val app = LocalContext.current.applicationContext as CBPlayerApplication
        // Keyed on the entry, so recompositions keep one owner object per back stack entry, and a
        // new entry gets a new owner.
        val owner = remember(entry) {
            // Store calls delegate to the entry, so ViewModels are still cleared when the entry
            // leaves the back stack. Only the default factory is replaced by the app's, and
            // creation extras still come from the entry.
            object : ViewModelStoreOwner by entry, HasDefaultViewModelProviderFactory {
                override val defaultViewModelProviderFactory = app.viewModelFactory
                override val defaultViewModelCreationExtras = entry.defaultViewModelCreationExtras
            }
        }
        // Any viewModel() call inside content that names no owner resolves to this owner, and so
        // to the app factory.
        CompositionLocalProvider(LocalViewModelStoreOwner provides owner) { content(entry) }
    }
}

/**
 * The NavController defaults to one remembered here; a caller can pass its own to observe or drive
 * navigation.
 */
@Composable
fun CBPlayerNavGraph(navController: NavHostController = rememberNavController()) {
    // The remote's Back pops the graph while there is a screen to go back to; at the first screen
    // the activity handles it.
    val activity = LocalContext.current as? ComponentActivity
    // One callback per controller; remember keeps it across recompositions, so the effect below
    // does not register it again.
    val backCallback = remember(navController) { BackPressCallback(navController) }
    // Runs again when the activity or the callback changes: the old registration is removed on
    // dispose before the new one is added. Outside a ComponentActivity the callback is never
    // registered.
    DisposableEffect(activity, backCallback) {
        activity?.onBackPressedDispatcher?.addCallback(backCallback)
        onDispose { backCallback.remove() }
    }
    // What the details screen asked the player to play (NavGraphComposeLambda's playback state).
    val playback = remember { mutableStateOf<PlaybackItem?>(null) }
    // A pick of a movie or an episode (ContextualLambda case 1): the picked item, a pick counter, the
    // resume position and the flag that a movie's pick resets before it opens the player.
    val picked = remember { mutableStateOf<PlaybackItem?>(null) }
    val pickCount = remember { mutableStateOf(0) }
    val resumePosition = remember { mutableStateOf(0L) }
    val fromEpisodes = remember { mutableStateOf(false) }
    // Built once per controller, so the details screen's onPlay always calls an instance that
    // holds these same state objects.
    val onPick = remember(navController) {
        ContextualLambda<FocusRequester>(navController, picked, pickCount, playback, resumePosition, fromEpisodes, 1)
    }
    // Observing the current entry recomposes this function on every navigation, and that
    // recomposition refreshes the back callback's flag below.
    val currentEntry by navController.currentBackStackEntryAsState()
    val context = LocalContext.current
    // The player destination's flag and title, and the movies and series destinations' shared states.
    val controlsShown = remember { mutableStateOf(true) }
    val title = remember { mutableStateOf("") }
    val query = remember { mutableStateOf("") }
    val sort = remember { mutableStateOf<Any?>(null) }
    val filter = remember { mutableStateOf<Any?>(null) }
    val page = remember { mutableStateOf(0) }
    val selected = remember { mutableStateOf<Any?>(null) }
    // Set on each recomposition. With only the start entry on the back stack the callback is
    // disabled, and Back falls through to the activity's other handlers.
    backCallback.isEnabled = currentEntry != null && navController.previousBackStackEntry != null

    // The graph's route is NAV_GRAPH_ROUTE, so popping up to NAV_GRAPH_ROUTE clears every
    // destination.
    NavHost(navController = navController, startDestination = "splash", route = NAV_GRAPH_ROUTE) {
        screen("splash") { SplashScreen(navController) }
        screen("update") {
            val app = LocalContext.current.applicationContext as CBPlayerApplication
            // getBackStackEntry throws when no splash entry is on the back stack, so this
            // destination must be opened above splash, not in its place.
            val splashEntry = remember(it) { navController.getBackStackEntry("splash") }
            // The ViewModel lives in the splash entry's store, so it outlives the update entry and
            // stays for as long as splash does.
            UpdateScreen(navController, viewModel(viewModelStoreOwner = splashEntry, factory = app.viewModelFactory))
        }
        // The movies and series destinations (NavGraphScreenContent 0 and 1): the section guard, then the screen.
        screen("movies") { entry ->
            remember(navController) { NavGraphScreenContent(navController, query, sort, filter, page, selected, context, 0) }
                .invoke(null, entry, currentComposer, 0)
        }
        // streamId is a path segment, so this route needs an id; if the arguments bundle is
        // absent, the screen gets 0.
        screen("movie_details/{streamId}", listOf(navArgument("streamId") { type = NavType.IntType })) { entry ->
            val app = LocalContext.current.applicationContext as CBPlayerApplication
            // The image loader from the app component is cast to coil's ImageLoader; the cast
            // throws if the component supplies another type.
            ContentDetailsScreen(
                streamId = entry.arguments?.read { getInt("streamId") } ?: 0,
                viewModel = viewModel<ContentDetailsViewModel>(),
                imageLoader = app.component.screenImageLoader.get() as coil.ImageLoader,
                onBack = { navController.popBackStack() },
                onPlay = { onPick.invoke(it) },
            )
        }
        // Gets the same state objects as the movies destination, with case 1 instead of 0, so
        // values set while in one section are still set when the other opens.
        screen("series") { entry ->
            remember(navController) { NavGraphScreenContent(navController, query, sort, filter, page, selected, context, 1) }
                .invoke(null, entry, currentComposer, 0)
        }
        // Both query arguments default to 0, so a bare "episode_selection" also matches and opens
        // with zero ids.
        screen(
            "episode_selection?seriesId={seriesId}&episodeId={episodeId}",
            listOf(
                navArgument("seriesId") { type = NavType.IntType; defaultValue = 0 },
                navArgument("episodeId") { type = NavType.IntType; defaultValue = 0 },
            ),
        ) { entry ->
            EpisodeSelectionScreen(
                seriesId = entry.arguments?.read { getInt("seriesId") } ?: 0,
                episodeId = entry.arguments?.read { getInt("episodeId") } ?: 0,
                viewModel = viewModel<EpisodeSelectionViewModel>(),
                onBack = { navController.popBackStack() },
                onPlay = { item ->
                    playback.value = item
                    navController.navigate("player")
                },
            )
        }
        // NavGraphComposeLambda: the player while something plays.
        screen("player") { entry ->
            // The player's end leaves through this graph (ViewModelSuspendLambda case 19).
            CompositionLocalProvider(LocalPlayerNavController provides navController) {
            // Created once per controller while this entry is composed. LocalPlayerNavController
            // lets the player's own code navigate with this same controller.
            remember(navController) {
                NavGraphComposeLambda(playback, controlsShown, title, navController, picked, pickCount, resumePosition, context, fromEpisodes)
            }.invoke(null, entry, currentComposer, 0)
            }
        }
        // This route always opens the screen with a null reason.
        screen("security_blocked") { SecurityBlockedScreen(reason = null) }
        // forceRefresh is optional and stays false unless the route carries forceRefresh=true.
        screen(
            "post_login_loading?forceRefresh={forceRefresh}",
            listOf(navArgument("forceRefresh") { type = NavType.BoolType; defaultValue = false }),
        ) { entry ->
            PostLoginLoadingScreen(entry.arguments?.read { getBooleanOrNull("forceRefresh") } ?: false, navController)
        }
        screen("dashboard") { DashboardScreen(navController) }
        screen("settings") { SettingsScreen(viewModel<SettingsViewModel>(), navController) }
        // The channel's id becomes the path segment: a channel with id 42 opens "live_player/42".
        screen("live") { LiveTvScreen(onPlayChannel = { navController.navigate("live_player/${it.id}") }) }
        screen("live_player/{streamId}", listOf(navArgument("streamId") { type = NavType.IntType })) { entry ->
            LivePlayerScreen(
                streamId = entry.arguments?.read { getInt("streamId") } ?: 0,
                viewModel = viewModel(),
                osdViewModel = viewModel(),
                onBack = { navController.popBackStack() },
            )
        }
        // Opened by NavigationLambda kind 12 with nothing behind it; only the kids PIN leaves it.
        screen("kids_dashboard") {
            // A section opens only when the graph finds a node for its route. Other routes are
            // ignored, so navigate() is never handed an unknown one.
            KidsDashboardScreen(
                viewModel = viewModel<KidsDashboardViewModel>(),
                onOpenSection = { route -> if (navController.graph.findNode(route) != null) navController.navigate(route) },
                onExit = { NavigationLambda(navController, 14).invoke() },
            )
        }
        // The ViewModel is fetched once here, so onPlay below reads the state of the same instance
        // the screen shows.
        screen("sports") {
            val sportsViewModel = viewModel<SportsViewModel>()
            // onPlay sets playback before it navigates, so the player reads the item on its first
            // composition. With no playing channel the item gets id 0 and the URL as its name: URL
            // "u" gives PlaybackItem(0, "u", "live", "u").
            SportsScreen(
                viewModel = sportsViewModel,
                onBack = { NavigationLambda(navController, 1).invoke() },
                onPlay = { url ->
                    val channel = sportsViewModel.uiState.value.playingChannel
                    playback.value = PlaybackItem(channel?.id ?: 0, channel?.name ?: url, "live", url)
                    navController.navigate("player")
                },
                onSecurityBlocked = { NavigationLambda(navController, 2).invoke() },
            )
        }
        // `login` and `login?newAccount=false` open the same screen.
        screen("login?newAccount={newAccount}", listOf(navArgument("newAccount") { type = NavType.BoolType; defaultValue = false })) {
            // LoginRoute receives only the controller, not the parsed newAccount value.
            LoginRoute(navController)
        }
    }
}

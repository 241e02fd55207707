/*
 * Draws the dashboard from DashboardViewModel's uiState. It shows the account's name, server and
 * error, then a row of section buttons and a catalogue-refresh button, then rows of notification,
 * continue-watching, favourite and movie-category names. Three effects run outside composition:
 * one ActionLambda call per view model, a banner rotation that restarts whenever the banner list
 * changes, and a focus request that starts the remote on the first section button. A section
 * button navigates through openSection, which checks the navigation graph for the route before
 * handing the section's kind to NavigationLambda.
 */
package com.torbevio.cbplayer.feature.dashboard

import app.player.ActionLambda
import app.player.BackgroundWorkCoroutine
import app.player.runCompiled
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import app.player.MovieCategory
import app.player.NavigationLambda
import app.player.ThemeColors
import com.cbplayer.fireplay.R

/** A section of the dashboard: its label, its route and the NavigationLambda kind that opens it. */
class DashboardSection(val label: Int, val route: String, val kind: Int)

/**
 * The button order on the dashboard; the first entry is the one that takes focus at start.
 */
val DASHBOARD_SECTIONS = listOf(
    DashboardSection(R.string.dashboard_live, "live", 19),
    DashboardSection(R.string.dashboard_movies, "movies", 20),
    DashboardSection(R.string.dashboard_series, "series", 21),
    DashboardSection(R.string.dashboard_sports, "sports", 9),
    DashboardSection(R.string.dashboard_kids, "kids_dashboard", 12),
    DashboardSection(R.string.dashboard_settings, "settings", 28),
)

/** Opens [section] when the graph has its route (the sections join the graph one by one). */
fun openSection(navController: NavHostController, section: DashboardSection): Boolean {
    /**
     * When the route is not in the graph yet, the click does nothing and false is returned; the
     * section buttons' onClick ignores that result.
     */
    if (navController.graph.findNode(section.route) == null) return false
    /**
     * Only the kind reaches NavigationLambda; the route serves just for the check above.
     */
    NavigationLambda(navController, section.kind).invoke()
    return true
}

/** How long a banner shows before the next one. */
private const val BANNER_INTERVAL_MS = 8000L

/**
 * The view model defaults to the one scoped to the current ViewModelStoreOwner, so recompositions
 * share it.
 */
@Composable
fun DashboardScreen(navController: NavHostController, viewModel: DashboardViewModel = viewModel()) {
    // Each DashboardUiState the view model emits recomposes the screen.
    val state by viewModel.uiState.collectAsState()
    // ActionLambda's default case: the notifications are refreshed once per screen.
    val notificationsRefreshed = remember { mutableStateOf(false) }
    // Keyed on the view model, so this runs once per view model instance rather than on every
    // recomposition.
    LaunchedEffect(viewModel) { ActionLambda(20, viewModel, notificationsRefreshed).invoke() }
    // The banners rotate (BackgroundWorkCoroutine variant 0) through this index.
    val bannerIndex = remember { mutableIntStateOf(0) }
    // Keyed on the banner list: a new list cancels the running rotation and starts another over
    // it.
    LaunchedEffect(state.banners) { runCompiled(BackgroundWorkCoroutine(state.banners, BANNER_INTERVAL_MS, bannerIndex, null, 0)) }
    // The remote starts on the first section.
    val firstSection = remember { FocusRequester() }
    // An effect runs after the first composition, so by then the requester is attached to the
    // first section button below.
    LaunchedEffect(firstSection) { firstSection.requestFocus() }

    // The column scrolls so that rows below the buttons stay reachable when they outgrow the
    // screen.
    Column(
        modifier = Modifier.fillMaxSize().background(ThemeColors.backgroundState.value).padding(24.dp)
            .verticalScroll(rememberScrollState()),
    ) {
        // displayName is the account label, or its username when the label is blank; with neither,
        // the app name shows.
        Text(
            state.displayName ?: stringResource(R.string.app_name),
            color = ThemeColors.whiteText,
            style = MaterialTheme.typography.headlineSmall,
        )
        state.serverName?.let { Text(it, color = ThemeColors.lightBlue) }
        state.errorMessage?.let { Text(it, color = ThemeColors.redError) }
        Spacer(Modifier.height(16.dp))
        Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
            for (section in DASHBOARD_SECTIONS) {
                // The identity check against the list's first entry attaches the focus requester
                // to exactly one button.
                Button(
                    onClick = { openSection(navController, section) },
                    modifier = if (section === DASHBOARD_SECTIONS.first()) Modifier.focusRequester(firstSection) else Modifier,
                    colors = ButtonDefaults.buttonColors(containerColor = ThemeColors.surfaceState.value),
                ) {
                    Text(stringResource(section.label))
                }
            }
            // Opens NavigationLambda kind 10 directly, without the route check the sections go
            // through.
            Button(
                onClick = { NavigationLambda(navController, 10).invoke() },
                colors = ButtonDefaults.buttonColors(containerColor = ThemeColors.orangeAccent),
            ) {
                Text(stringResource(R.string.dashboard_refresh_catalog))
            }
        }
        if (state.notifications.isNotEmpty()) {
            ContentRow(stringResource(R.string.settings_notifications), state.notifications)
        }
        if (state.continueWatching.isNotEmpty()) {
            // Each item is shown by its toString text.
            ContentRow(stringResource(R.string.continue_watching_title), state.continueWatching.map { it.toString() })
        }
        if (state.favorites.isNotEmpty()) {
            ContentRow(stringResource(R.string.favorites_title), state.favorites.map { it.title })
        }
        // There is no emptiness check here because ContentRow draws nothing for an empty list;
        // each category is cast to MovieCategory to read its name.
        ContentRow(stringResource(R.string.dashboard_movie_categories), state.categories.map { (it as MovieCategory).name })
    }
}

@Composable
private fun ContentRow(title: String, names: List<String>) {
    // Returning before the spacers keeps an empty row from leaving a gap.
    if (names.isEmpty()) return
    Spacer(Modifier.height(20.dp))
    Text(title, color = ThemeColors.whiteText, style = MaterialTheme.typography.titleMedium)
    Spacer(Modifier.height(8.dp))
    LazyRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        items(names) { name ->
            Surface(shape = RoundedCornerShape(8.dp), color = ThemeColors.primaryState.value) {
                Text(name, color = ThemeColors.whiteText, modifier = Modifier.padding(horizontal = 16.dp, vertical = 10.dp))
            }
        }
    }
}

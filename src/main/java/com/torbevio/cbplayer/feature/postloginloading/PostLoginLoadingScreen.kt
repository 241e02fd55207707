/*
 * Shows the post-login sync screen from the view model's uiState. It starts the sync for the given
 * forceRefresh and shows the logo, a title and the live-channel, movie and series counts. It
 * navigates on through NavigationLambda once isComplete becomes true. An error replaces the
 * spinner with its message and a retry button that runs the sync again with the same forceRefresh.
 */
package com.torbevio.cbplayer.feature.postloginloading

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import app.player.NavigationLambda
import app.player.ThemeColors
import com.cbplayer.fireplay.R

/** The catalogue sync after login, with its counts; the dashboard follows when it is done. */
@Composable
fun PostLoginLoadingScreen(
    forceRefresh: Boolean,
    navController: NavHostController,
    viewModel: PostLoginLoadingViewModel = viewModel(),
) {
    // Collecting the StateFlow as Compose state recomposes the screen on every new uiState, so
    // counts, status and error follow the sync as it runs.
    val state by viewModel.uiState.collectAsState()
    // Keyed on forceRefresh, so start runs when the screen enters composition and again only if
    // forceRefresh changes, not on each recomposition.
    LaunchedEffect(forceRefresh) { viewModel.start(forceRefresh) }
    // The effect restarts whenever isComplete flips, and the check inside ignores the false value,
    // so navigation fires once on the false-to-true change.
    LaunchedEffect(state.isComplete) {
        if (state.isComplete) NavigationLambda(navController, 14).invoke()
    }

    Column(
        modifier = Modifier.fillMaxSize().background(ThemeColors.backgroundState.value).padding(32.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Image(
            painter = painterResource(R.drawable.logo),
            contentDescription = stringResource(R.string.cd_app_logo),
            modifier = Modifier.size(120.dp),
        )
        Spacer(Modifier.height(24.dp))
        Text(stringResource(R.string.postlogin_title), color = ThemeColors.whiteText, style = MaterialTheme.typography.headlineSmall)
        Spacer(Modifier.height(16.dp))
        val progress = state.progress
        // The three counts go into one formatted string in the order live channels, movies,
        // series, matching the resource's argument order.
        Text(
            stringResource(R.string.postlogin_progress_counts, progress.liveChannels, progress.movies, progress.series),
            color = ThemeColors.whiteText,
        )
        // The status line and its spacer appear only for a non-null statusMessage, so no gap is
        // left when there is none.
        state.statusMessage?.let {
            Spacer(Modifier.height(8.dp))
            Text(it, color = ThemeColors.amberWarning)
        }
        Spacer(Modifier.height(24.dp))
        val error = state.errorMessage
        // The error wins over loading: if errorMessage and isLoading are both set, only the error
        // and retry button show; with neither set, nothing is drawn below the counts.
        if (error != null) {
            Text(error, color = ThemeColors.redError, textAlign = TextAlign.Center)
            Spacer(Modifier.height(16.dp))
            // Retry passes the same forceRefresh the screen was opened with, so a forced sync
            // stays forced on retry.
            Button(
                onClick = { viewModel.retry(forceRefresh) },
                colors = ButtonDefaults.buttonColors(containerColor = ThemeColors.orangeAccent),
            ) {
                Text(stringResource(R.string.postlogin_retry))
            }
        } else if (state.isLoading) {
            CircularProgressIndicator(color = ThemeColors.orangeAccent)
        }
    }
}

/*
 * Shows the UpdateAvailable offer held by the splash's SplashViewModel: a title with the version
 * name, the changelog, and a "later" button for optional updates. The screen observes the same
 * uiState flow as the splash. Pressing "later" calls proceed(), which publishes a Proceed state.
 * The LaunchedEffect here sees that state and opens the route whose kind it carries.
 */
package com.torbevio.cbplayer.feature.splash

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController
import app.player.NavigationLambda
import app.player.ThemeColors
import com.cbplayer.fireplay.R

/** The update the splash found (its ViewModel stays with the splash below this route). */
@Composable
fun UpdateScreen(navController: NavHostController, viewModel: SplashViewModel) {
    val state by viewModel.uiState.collectAsState()
    // Only a Proceed state navigates from here. Any other state leaves this screen as it is.
    LaunchedEffect(state) {
        val current = state
        if (current is SplashUiState.Proceed) NavigationLambda(navController, current.kind).invoke()
    }
    // Any state other than UpdateAvailable returns before drawing. So once proceed() sets Proceed,
    // the body is empty until the navigation takes effect.
    val offer = state as? SplashUiState.UpdateAvailable ?: return
    Column(
        modifier = Modifier.fillMaxSize().background(ThemeColors.nearBlack).padding(48.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // The version name is formatted into update_title. It is empty when the backend sent none,
        // because the view model uses orEmpty().
        Text(stringResource(R.string.update_title, offer.versionName), color = ThemeColors.whiteText,
            style = MaterialTheme.typography.headlineMedium, textAlign = TextAlign.Center)
        Spacer(Modifier.height(16.dp))
        // The changelog is capped at 640dp wide and centred, like the reason text on the blocked
        // screen.
        Text(offer.changelog, color = ThemeColors.whiteText, textAlign = TextAlign.Center, modifier = Modifier.widthIn(max = 640.dp))
        // A mandatory update has no way on; an optional one can be left for later.
        if (!offer.mandatory) {
            Spacer(Modifier.height(24.dp))
            // proceed() sets Proceed(15) with a saved account or Proceed(13) without one; the
            // effect above then navigates.
            Button(onClick = { viewModel.proceed() }) { Text(stringResource(R.string.update_later)) }
        }
    }
}

/*
 * Shows the logo and a spinner while SplashViewModel decides where the app goes, and turns each
 * decision into one navigation. The screen collects uiState, and every new state value restarts
 * the LaunchedEffect. That effect maps the state to a NavigationLambda kind and invokes it.
 * Checking maps to nothing, so the spinner stays until the view model publishes a decision.
 */
package com.torbevio.cbplayer.feature.splash

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import app.player.NavigationLambda
import app.player.ThemeColors
import com.cbplayer.fireplay.R

@Composable
fun SplashScreen(navController: NavHostController, viewModel: SplashViewModel = viewModel()) {
    // The first value is the StateFlow's current one, which is Checking until decide() or
    // proceed() replaces it.
    val state by viewModel.uiState.collectAsState()
    // The effect is keyed on the state object. The state classes are plain classes, so each new
    // instance restarts the effect even when its fields match the previous one.
    LaunchedEffect(state) {
        // The decision opens the next route only while the splash is still the screen shown.
        if (navController.currentDestination?.route != "splash") return@LaunchedEffect
        // The when is exhaustive over the sealed class, so adding a new SplashUiState subtype
        // forces a branch here.
        when (val current = state) {
            // Kind 5 replaces the splash with security_blocked and keeps nothing to go back to.
            is SplashUiState.PanelSecurityBlocked -> NavigationLambda(navController, 5).invoke()
            is SplashUiState.UpdateAvailable -> NavigationLambda(navController, 16).invoke()
            is SplashUiState.Proceed -> NavigationLambda(navController, current.kind).invoke()
            SplashUiState.Checking -> Unit
        }
    }
    Column(
        modifier = Modifier.fillMaxSize().background(ThemeColors.backgroundState.value),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // The splash logo is 160dp, larger than the 120dp logo on the blocked screen.
        Image(
            painter = painterResource(R.drawable.logo),
            contentDescription = stringResource(R.string.cd_app_logo),
            modifier = Modifier.size(160.dp),
        )
        Spacer(Modifier.height(32.dp))
        CircularProgressIndicator(color = ThemeColors.orangeAccent)
    }
}

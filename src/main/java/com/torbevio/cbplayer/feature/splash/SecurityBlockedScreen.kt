/*
 * Shows the screen for a refused security check: the logo, a bold red "unauthorized" heading, and
 * a line of explanation below it. It reads no state and never navigates. The caller passes the
 * reason, and a null reason falls back to the generic security-error string.
 */
package com.torbevio.cbplayer.feature.splash

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.player.ThemeColors
import com.cbplayer.fireplay.R

/**
 * The end of a refused security check: nothing on this screen leads back into the app, and the
 * route clears the back stack, so Back leaves the app.
 */
@Composable
fun SecurityBlockedScreen(reason: String?) {
    // The column fills the screen on the near-black background with 48dp padding and centres its
    // children both ways, so the short block of text sits in the middle of the screen.
    Column(
        modifier = Modifier.fillMaxSize().background(ThemeColors.nearBlack).padding(48.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Image(
            painter = painterResource(R.drawable.logo),
            contentDescription = stringResource(R.string.cd_app_logo),
            modifier = Modifier.size(120.dp),
        )
        Spacer(Modifier.height(24.dp))
        // The heading is the same whatever the reason is; only the body line below it changes with
        // the reason.
        Text(
            text = stringResource(R.string.challenge_unauthorized),
            color = ThemeColors.redError,
            style = MaterialTheme.typography.headlineMedium,
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.Center,
        )
        Spacer(Modifier.height(16.dp))
        // Only null falls back to the generic string. An empty reason is shown as is, which leaves
        // a blank line. The 640dp cap makes long reasons wrap on wide screens instead of running
        // the full width.
        Text(
            text = reason ?: stringResource(R.string.challenge_security_error),
            color = ThemeColors.whiteText,
            style = MaterialTheme.typography.bodyLarge,
            textAlign = TextAlign.Center,
            modifier = Modifier.widthIn(max = 640.dp),
        )
    }
}

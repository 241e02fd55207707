package com.torbevio.cbplayer.feature.splash

/** Where the splash is: still checking, blocked, offering an update, or done with a route to open. */
sealed class SplashUiState {
    /**
     * A single object, so every Checking is the same value.
     */
    object Checking : SplashUiState()

    class PanelSecurityBlocked(val reason: String) : SplashUiState()

    /**
     * Plain classes compare by identity, so two instances with equal fields still count as
     * different states.
     */
    class UpdateAvailable(val versionName: String, val changelog: String, val apkUrl: String, val mandatory: Boolean) :
        SplashUiState()

    /** The checks passed: [kind] is the NavigationLambda kind of the next route. */
    class Proceed(val kind: Int) : SplashUiState()
}

package app.player

import androidx.navigation.NavOptionsBuilder
import com.torbevio.cbplayer.navigation.NAV_GRAPH_ROUTE

/** The navigation options of the app's routes, by where each route leaves the back stack. */
enum class RouteOptions(private val options: NavOptionsBuilder.() -> Unit) : (NavOptionsBuilder) -> Unit {
    SPLASH(clearBackStack),
    SECURITY_BLOCKED(clearBackStack),
    SECURITY_BLOCKED_RESET(clearBackStack),
    LOGIN(clearBackStack),
    /**
     * No pop: the screen goes on top, and back returns to where it came from.
     */
    EXISTING_ACCOUNT_LOGIN({ launchSingleTop = true }),
    LOADING(clearBackStack),
    FORCE_REFRESH_LOADING(clearBackStack),
    DASHBOARD(clearBackStack),
    DASHBOARD_RESET(clearBackStack),
    /**
     * Pops to "dashboard" but keeps it, so with launchSingleTop the existing dashboard entry is
     * reused.
     */
    DASHBOARD_RETURN({
        popUpTo("dashboard")
        launchSingleTop = true
    }),
    KIDS_DASHBOARD(clearBackStack),
    UPDATE({ launchSingleTop = true });

    override fun invoke(builder: NavOptionsBuilder) = builder.options()
}

/** The options of the security_blocked route and the splash after it: nothing stays to go back to. */
enum class SecurityRouteOptions : (NavOptionsBuilder) -> Unit {
    BLOCKED, BLOCKED_TOP, BLOCKED_REPLACE, BLOCKED_CLEAR, SPLASH;

    override fun invoke(builder: NavOptionsBuilder) = builder.clearBackStack()
}

/**
 * Pops everything up to and including the graph's root route, so back leaves the app;
 * launchSingleTop avoids a second copy on top.
 */
private val clearBackStack: NavOptionsBuilder.() -> Unit = {
    popUpTo(NAV_GRAPH_ROUTE) { inclusive = true }
    launchSingleTop = true
}

/*
 * Maps an integer kind to one navigation step on a NavHostController: navigating to a route
 * string, optionally with a RouteOptions or SecurityRouteOptions value, or popping the back stack.
 * The kind is fixed per instance, so each instance is a reusable handler for one destination.
 * Several kinds share a route but differ in options, such as dashboard under 14, 22 and 24, or
 * security_blocked under 2, 4, 5, 7, 18 and 26. Kinds 1, 3, 6, 8, 17 and 23 only pop.
 */
package app.player;

import androidx.navigation.NavHostController;

import kotlin.Unit;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function0;

public final class NavigationLambda extends Lambda implements Function0 {
    public final int kind;
    public final NavHostController navigator;

    public NavigationLambda(NavHostController navigator, int kind) {
        super(0);
        this.kind = kind;
        this.navigator = navigator;
    }

    @Override
    public final Object invoke() {
        // Any kind outside 0 to 28 falls to default and opens movies, as kind 20 does; kind 0
        // leaves the switch and reaches the splash navigation at the end.
        switch (this.kind) {
            default: {
                this.navigator.navigate("movies");
                return Unit.INSTANCE;
            }
            case 28: {
                this.navigator.navigate("settings");
                return Unit.INSTANCE;
            }
            case 27: {
                RouteOptions options = RouteOptions.SPLASH;
                // Splash here uses RouteOptions.SPLASH, while kind 0 reaches the same route with
                // SecurityRouteOptions.SPLASH.
                this.navigator.navigate("splash", options);
                return Unit.INSTANCE;
            }
            case 26: {
                RouteOptions options = RouteOptions.SECURITY_BLOCKED_RESET;
                this.navigator.navigate("security_blocked", options);
                return Unit.INSTANCE;
            }
            case 25: {
                RouteOptions options = RouteOptions.EXISTING_ACCOUNT_LOGIN;
                // Query parameters are part of the route string handed to navigate; kind 13
                // navigates to plain login instead.
                this.navigator.navigate("login?newAccount=false", options);
                return Unit.INSTANCE;
            }
            case 24: {
                RouteOptions options = RouteOptions.DASHBOARD_RESET;
                this.navigator.navigate("dashboard", options);
                return Unit.INSTANCE;
            }
            case 23: {
                // The boolean from popBackStack is ignored, so a pop with nothing to remove passes
                // silently.
                this.navigator.popBackStack();
                return Unit.INSTANCE;
            }
            case 22: {
                RouteOptions options = RouteOptions.DASHBOARD_RETURN;
                this.navigator.navigate("dashboard", options);
                return Unit.INSTANCE;
            }
            case 21: {
                this.navigator.navigate("series");
                return Unit.INSTANCE;
            }
            case 20: {
                this.navigator.navigate("movies");
                return Unit.INSTANCE;
            }
            case 19: {
                this.navigator.navigate("live");
                return Unit.INSTANCE;
            }
            case 18: {
                RouteOptions options = RouteOptions.SECURITY_BLOCKED;
                this.navigator.navigate("security_blocked", options);
                return Unit.INSTANCE;
            }
            case 17: {
                this.navigator.popBackStack();
                return Unit.INSTANCE;
            }
            case 16: {
                RouteOptions options = RouteOptions.UPDATE;
                // Kind 16 opens update with RouteOptions.UPDATE; kind 11 opens the same route
                // without options.
                this.navigator.navigate("update", options);
                return Unit.INSTANCE;
            }
            case 15: {
                RouteOptions options = RouteOptions.LOADING;
                this.navigator.navigate("post_login_loading?forceRefresh=false", options);
                return Unit.INSTANCE;
            }
            case 14: {
                RouteOptions options = RouteOptions.DASHBOARD;
                this.navigator.navigate("dashboard", options);
                return Unit.INSTANCE;
            }
            case 13: {
                RouteOptions options = RouteOptions.LOGIN;
                this.navigator.navigate("login", options);
                return Unit.INSTANCE;
            }
            case 12: {
                RouteOptions options = RouteOptions.KIDS_DASHBOARD;
                this.navigator.navigate("kids_dashboard", options);
                return Unit.INSTANCE;
            }
            case 11: {
                this.navigator.navigate("update");
                return Unit.INSTANCE;
            }
            case 10: {
                RouteOptions options = RouteOptions.FORCE_REFRESH_LOADING;
                // forceRefresh is true here and false under kind 15.
                this.navigator.navigate("post_login_loading?forceRefresh=true", options);
                return Unit.INSTANCE;
            }
            case 9: {
                this.navigator.navigate("sports");
                return Unit.INSTANCE;
            }
            case 8: {
                this.navigator.popBackStack();
                return Unit.INSTANCE;
            }
            case 7: {
                SecurityRouteOptions options = SecurityRouteOptions.BLOCKED_TOP;
                this.navigator.navigate("security_blocked", options);
                return Unit.INSTANCE;
            }
            case 6: {
                this.navigator.popBackStack();
                return Unit.INSTANCE;
            }
            case 5: {
                SecurityRouteOptions options = SecurityRouteOptions.BLOCKED_REPLACE;
                this.navigator.navigate("security_blocked", options);
                return Unit.INSTANCE;
            }
            case 4: {
                SecurityRouteOptions options = SecurityRouteOptions.BLOCKED_CLEAR;
                this.navigator.navigate("security_blocked", options);
                return Unit.INSTANCE;
            }
            case 3: {
                this.navigator.popBackStack();
                return Unit.INSTANCE;
            }
            case 2: {
                SecurityRouteOptions options = SecurityRouteOptions.BLOCKED;
                this.navigator.navigate("security_blocked", options);
                return Unit.INSTANCE;
            }
            case 1: {
                this.navigator.popBackStack();
                return Unit.INSTANCE;
            }
            case 0: 
        }
        // Reached only by kind 0.
        SecurityRouteOptions options = SecurityRouteOptions.SPLASH;
        this.navigator.navigate("splash", options);
        return Unit.INSTANCE;
    }
}

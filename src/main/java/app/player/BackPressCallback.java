/*
 * Back-button handler that pops the navigation back stack once it is enabled.
 */
package app.player;

import androidx.activity.OnBackPressedCallback;
import androidx.navigation.NavHostController;

public final class BackPressCallback extends OnBackPressedCallback {
    public final NavHostController $navigator;

    public BackPressCallback(NavHostController navigator) {
        // Starts disabled, so back presses pass through to other handlers until something calls
        // setEnabled(true).
        super(false);
        this.$navigator = navigator;
    }

    @Override
    public final void handleOnBackPressed() {
        this.$navigator.popBackStack();
    }
}

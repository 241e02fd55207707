package app.player;

import androidx.activity.OnBackPressedCallback;

public final class BackPressCallback extends OnBackPressedCallback {
    public final Navigator $navigator;

    public BackPressCallback(Navigator navigator) {
        // The callback starts disabled, so back presses are not taken until it is enabled.
        super(false);
        this.$navigator = navigator;
    }

    @Override
    public final void handleOnBackPressed() {
        this.$navigator.navigateBack();
    }
}

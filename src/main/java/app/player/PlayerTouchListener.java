/*
 * Turns the release of a touch into one of two responses, fixed by the constructor that built the
 * listener. One form flips a shared boolean state, copies the result into a second state and
 * clears a third. The other shows the player's controls and runs a callback. Press and move events
 * are never consumed in either form.
 */
package app.player;

import android.view.MotionEvent;
import android.view.View;

import androidx.compose.runtime.MutableState;
import androidx.media3.ui.PlayerView;

import kotlin.jvm.functions.Function0;

public final class PlayerTouchListener implements View.OnTouchListener {
    // 0 toggles the given states on release, 1 shows the player controller on release
    private final int mode;
    private final PlayerTouchState playerState;
    private final PlayerView playerView;
    private final Function0 onRelease;
    private final MutableState toggledState;
    private final MutableState mirroredState;
    private final MutableState resetState;

    /**
     * Controller form: the three state fields stay null and are never read.
     */
    public PlayerTouchListener(PlayerTouchState playerState, PlayerView playerView, Function0 onRelease) {
        this.mode = 1;
        this.playerState = playerState;
        this.playerView = playerView;
        this.onRelease = onRelease;
        this.toggledState = null;
        this.mirroredState = null;
        this.resetState = null;
    }

    /**
     * Toggle form: the player fields stay null, and each state must hold a Boolean or unboxing
     * fails.
     */
    public PlayerTouchListener(MutableState toggledState, MutableState mirroredState, MutableState resetState) {
        this.mode = 0;
        this.playerState = null;
        this.playerView = null;
        this.onRelease = null;
        this.toggledState = toggledState;
        this.mirroredState = mirroredState;
        this.resetState = resetState;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        if (this.mode == 0) {
            // Only the release toggles; returning false for down and move leaves those events to
            // other handlers.
            if (motionEvent.getAction() != MotionEvent.ACTION_UP) {
                return false;
            }
            this.toggledState.setValue(!(Boolean) this.toggledState.getValue());
            // Runs after the flip, so the mirror gets the new value: false becomes true and both
            // then read true.
            this.mirroredState.setValue(this.toggledState.getValue());
            this.resetState.setValue(Boolean.FALSE);
            return true;
        }
        if (motionEvent.getAction() != MotionEvent.ACTION_UP) {
            return false;
        }
        // Without pass-through the release is consumed; with it the same actions run but false is
        // returned, so other handlers also see the release.
        if (!this.playerState.passThrough) {
            this.playerView.showController();
            this.onRelease.invoke();
            return true;
        }
        this.playerView.showController();
        this.onRelease.invoke();
        return false;
    }
}

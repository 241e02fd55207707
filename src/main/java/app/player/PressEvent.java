package app.player;

import androidx.compose.foundation.interaction.PressInteraction;

/** A press a ripple reacts to (wraps Compose's PressInteraction.Press, a final class). */
public final class PressEvent {
    /**
     * Two PressEvents of one press are not equal; compare press.
     */
    public final PressInteraction.Press press;

    public PressEvent(PressInteraction.Press press) {
        this.press = press;
    }
}

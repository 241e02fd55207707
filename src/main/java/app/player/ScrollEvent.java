package app.player;

import androidx.compose.ui.input.pointer.PointerEvent;
import androidx.compose.ui.input.pointer.PointerEventPass;

/** One pointer event handed to a ScrollConnection, with the pass it arrives in. */
public final class ScrollEvent {
    public final PointerEvent event;
    /**
     * One pointer event is dispatched in several passes, so the pass tells its deliveries apart.
     */
    public final PointerEventPass pass;

    public ScrollEvent(PointerEvent event, PointerEventPass pass) {
        this.event = event;
        this.pass = pass;
    }
}

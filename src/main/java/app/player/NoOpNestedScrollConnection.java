/*
 * Implements a scroll connection node that ignores every event and reports that it neither shares
 * nor intercepts events.
 */
package app.player;

import androidx.compose.ui.Modifier;

public final class NoOpNestedScrollConnection extends Modifier.Node implements ScrollConnection {

    @Override
    public final void onEvent(ScrollEvent event) {
    }

    @Override
    public final boolean sharesEvents() {
        return false;
    }

    @Override
    public final boolean interceptsEvents() {
        return false;
    }
}

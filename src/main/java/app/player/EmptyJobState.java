/*
 * Coroutine job state with no handler list, which is either new or active.
 */
package app.player;

import kotlinx.coroutines.Incomplete;
import kotlinx.coroutines.NodeList;

public final class EmptyJobState implements Incomplete {
    public final boolean active;

    public EmptyJobState(boolean active) {
        this.active = active;
    }

    @Override
    public final NodeList getList() {
        // No handler list exists for this state, so callers get null.
        return null;
    }

    @Override
    public final boolean isActive() {
        return this.active;
    }

    @Override
    public final String toString() {
        // Prints Empty{Active} when active and Empty{New} otherwise.
        return "Empty{" + (this.active ? "Active" : "New") + '}';
    }
}

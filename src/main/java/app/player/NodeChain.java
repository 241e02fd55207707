package app.player;

import androidx.compose.ui.Modifier;
import androidx.compose.ui.input.pointer.PointerEvent;
import androidx.compose.ui.layout.LayoutCoordinates;
import androidx.compose.ui.node.Owner;

/**
 * One pointer-input node in the hit path, with the pointers it is tracking (Compose's hit path
 * nodes are internal).
 */
public abstract class NodeChain {
    /** How many pointers the node is tracking; a node tracking none is swept away. */
    public static final class Tracking {
        /**
         * Starts at 0, i.e. tracking no pointer.
         */
        public int state;
    }

    public final Modifier.Node node;
    public final Tracking lifecycle = new Tracking();

    public NodeChain(Modifier.Node node) {
        // The node is fixed for the chain's life; a different node needs a new NodeChain.
        this.node = node;
    }

    public abstract void detach();

    public abstract void update();

    public abstract boolean dispatch(PointerEvent event, LayoutCoordinates source, Owner owner, boolean isInBounds);
}

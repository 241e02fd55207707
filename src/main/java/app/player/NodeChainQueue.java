/*
 * Keeps a vector of node chains; its methods drop dead chains, refresh live ones and send pointer
 * events to all of them.
 */
package app.player;

import androidx.compose.ui.input.pointer.PointerEvent;
import androidx.compose.ui.layout.LayoutCoordinates;
import androidx.compose.ui.node.Owner;

import androidx.compose.runtime.collection.MutableVector;

public class NodeChainQueue {
    public final MutableVector nodes = new MutableVector(new NodeChain[16], 0);

    public void sweep(Owner owner) {
        MutableVector mutableVector = this.nodes;
        // Walks from the end, so removing an entry never shifts an entry that has not been checked
        // yet.
        for (int size = mutableVector.getSize() - 1; -1 < size; size--) {
            if (((NodeChain) mutableVector.getContent()[size]).lifecycle.state == 0) {
                mutableVector.removeAt(size);
            }
        }
    }

    public final void updateNodes() {
        int i = 0;
        while (true) {
            MutableVector mutableVector = this.nodes;
            // The index advances only when the chain stays, so after a removal the chain that
            // shifted into slot i is checked next.
            if (i < mutableVector.getSize()) {
                NodeChain nodeChain = (NodeChain) mutableVector.getContent()[i];
                if (!nodeChain.node.isAttached()) {
                    mutableVector.removeAt(i);
                    nodeChain.detach();
                } else {
                    i++;
                    nodeChain.update();
                }
            } else {
                return;
            }
        }
    }

    public boolean dispatch(PointerEvent event, LayoutCoordinates source, Owner owner, boolean z) {
        MutableVector mutableVector = this.nodes;
        int size = mutableVector.getSize();
        boolean z2 = false;
        if (size <= 0) {
            return false;
        }
        Object[] content = mutableVector.getContent();
        int i = 0;
        do {
            // Each chain is dispatched before the OR, so every chain gets the event even after one
            // has returned true; the result is true if any chain returned true.
            z2 = ((NodeChain) content[i]).dispatch(event, source, owner, z) || z2;
            i++;
        } while (i < size);
        return z2;
    }
}

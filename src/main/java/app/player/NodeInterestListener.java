/*
 * Contract for tracking which drag-and-drop target nodes are of interest: one call asks, the other
 * registers.
 */
package app.player;

import androidx.compose.ui.draganddrop.DragAndDropTargetModifierNode;

public interface NodeInterestListener {
    boolean isInterestedNode(DragAndDropTargetModifierNode node);

    void registerNodeInterest(DragAndDropTargetModifierNode node);
}

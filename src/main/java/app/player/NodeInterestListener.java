package app.player;

/**
 * Checks and records interest in drop target nodes.
 */
public interface NodeInterestListener {
    boolean isInterestedNode(DropTargetNode node);

    void registerNodeInterest(DropTargetNode node);
}

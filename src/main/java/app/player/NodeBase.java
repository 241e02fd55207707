package app.player;

/** Base of the document tree's nodes: each knows its parent. */
public abstract class NodeBase {
    /**
     * Stays null until assigned; code walking upward must stop at null.
     */
    public Node parent;
}

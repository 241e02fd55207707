package app.player;

/** A child of a document tree: gives the node it stands for, or null when it has none. */
public interface ChildNode {
    /**
     * Callers must handle null, since not every child has a node.
     */
    Node getNode();
}

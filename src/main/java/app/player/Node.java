package app.player;

/** A node of a document tree that owns children (element side of NodeBase's tree). */
public class Node extends NodeBase {
}

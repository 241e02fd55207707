package app.player;

/**
 * Supplies the modifier node behind this object.
 */
public interface NodeProvider {

    ModifierNode getNode();
}

package app.player;

/** Picks an item of a settings multi-select list (ActionLambda kind 1). */
public interface ItemSelector {
    /**
     * Called with the item the user picked; what picking does is left to the implementation.
     */
    void select(SelectableItem item);
}

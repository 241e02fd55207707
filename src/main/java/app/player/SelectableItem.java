package app.player;

/** An item of a settings multi-select list, known by its key (ScrollableLambda kind 5, ActionLambda kind 1). */
public final class SelectableItem {
    /**
     * The key alone identifies the item; there is no separate label here.
     */
    public final String key;

    public SelectableItem(String key) {
        this.key = key;
    }
}

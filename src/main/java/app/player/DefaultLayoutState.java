package app.player;

/** A layout's measured width and height (FactoryProvider builds the empty one). */
public final class DefaultLayoutState {
    /**
     * Writable after construction; the constructor stores both sizes unchecked.
     */
    public int width;
    public int height;

    public DefaultLayoutState(int width, int height) {
        this.width = width;
        this.height = height;
    }
}

package app.player;

/** A layout's position, x and y (FactoryProvider builds the one at the origin). */
public final class DefaultLayoutInfo {
    /**
     * Both coordinates stay writable after construction; neither is checked.
     */
    public int x;
    public int y;

    public DefaultLayoutInfo(int x, int y) {
        this.x = x;
        this.y = y;
    }
}

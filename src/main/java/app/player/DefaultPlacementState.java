package app.player;

/** How many times a layout has been placed (FactoryProvider builds it at 0). */
public final class DefaultPlacementState {
    /**
     * Writable; the count starts at whatever the constructor is given.
     */
    public int placeCount;

    public DefaultPlacementState(int placeCount) {
        this.placeCount = placeCount;
    }
}

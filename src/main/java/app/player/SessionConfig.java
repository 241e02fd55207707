package app.player;

/** The session a ListSubmitter prepares lists for. */
public final class SessionConfig {
    /**
     * Set once at construction; the session never swaps its preparer.
     */
    public final ListPreparer canvasState;

    public SessionConfig(ListPreparer canvasState) {
        this.canvasState = canvasState;
    }
}

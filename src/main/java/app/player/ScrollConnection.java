package app.player;

/**
 * A node that receives pointer events: whether it shares them with its siblings and whether it
 * takes its children's events that fall outside their bounds.
 */
public interface ScrollConnection {
    /**
     * Called once for each pass an event goes through; the pass is carried in the ScrollEvent.
     */
    void onEvent(ScrollEvent event);

    boolean sharesEvents();

    boolean interceptsEvents();
}

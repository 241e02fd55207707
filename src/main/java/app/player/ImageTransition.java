package app.player;

/** Moves an image result into its holder (coil's Transition). */
public interface ImageTransition {
    /**
     * Takes no arguments: the result and the holder come with the implementation.
     */
    void transition();
}

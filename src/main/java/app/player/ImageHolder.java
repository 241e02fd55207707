package app.player;

/** Where a transition puts the image (coil's TransitionTarget). */
public interface ImageHolder {
    /**
     * Receives the fade to run, carrying the end drawable and duration, rather than a finished
     * image.
     */
    void onResult(FadeDrawable result);
}

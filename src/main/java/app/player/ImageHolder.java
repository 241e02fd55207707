package app.player;

/** Where a transition puts the image (coil's TransitionTarget). */
public interface ImageHolder {
    void onSuccess(FadeDrawable result);

    void onError(FadeDrawable result);
}

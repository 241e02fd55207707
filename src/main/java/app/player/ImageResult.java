package app.player;

import android.graphics.drawable.Drawable;

/** Result of an image request (coil's ImageResult): the drawable it gave and its request. */
public abstract class ImageResult {
    /**
     * Implementations supply both the drawable and the request it came from. The request gives the
     * scale.
     */
    public abstract Drawable getDrawable();

    public abstract ImageRequestOptions getRequest();
}

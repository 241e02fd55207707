package app.player;

import android.graphics.drawable.Drawable;

/** A successful image result (coil's SuccessResult); cached is true when it came from a cache. */
public final class LoadedResult extends DrawableResult {
    public final Drawable drawable;
    public final ImageRequestOptions request;
    public final boolean cached;

    /**
     * The references are stored as given, and no argument is checked for null. cached only records
     * where the image came from and does not change what the getters return.
     */
    public LoadedResult(Drawable drawable, ImageRequestOptions request, boolean cached) {
        this.drawable = drawable;
        this.request = request;
        this.cached = cached;
    }

    @Override
    public Drawable getDrawable() {
        return drawable;
    }

    @Override
    public ImageRequestOptions getRequest() {
        return request;
    }
}

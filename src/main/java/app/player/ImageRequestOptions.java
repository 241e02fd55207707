package app.player;

/** The options of an image request that a result's transition reads: how the image is scaled. */
public final class ImageRequestOptions {
    public final int scale;

    /**
     * Set once. The transition reads scale from here.
     */
    public ImageRequestOptions(int scale) {
        this.scale = scale;
    }
}

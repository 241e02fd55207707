package app.player;

import android.graphics.drawable.Drawable;

/** A cross-fade to the end drawable over durationMillis; fadeStart also fades the start out. */
public final class FadeDrawable {
    public final int scale;
    public final int durationMillis;
    public final Drawable end;
    public final boolean fadeStart;

    /**
     * Every field is set once here and never changes. durationMillis is in milliseconds, and the
     * scale is copied as given.
     */
    public FadeDrawable(int scale, int durationMillis, Drawable end, boolean fadeStart) {
        this.scale = scale;
        this.durationMillis = durationMillis;
        this.end = end;
        this.fadeStart = fadeStart;
    }
}

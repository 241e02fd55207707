package app.player;

import android.graphics.drawable.Drawable;
import android.view.View;

/** Two drawables faded together on a host view (AlphaUpdateListener sets their alpha). */
public final class FadingIndicator {
    public final Drawable primaryDrawable;
    public final Drawable secondaryDrawable;
    public final View hostView;

    /**
     * Only references are kept, not copies, so alpha set on these drawables changes the very
     * objects that the host view shows.
     */
    public FadingIndicator(Drawable primaryDrawable, Drawable secondaryDrawable, View hostView) {
        this.primaryDrawable = primaryDrawable;
        this.secondaryDrawable = secondaryDrawable;
        this.hostView = hostView;
    }
}

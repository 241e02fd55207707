package app.player;

import android.widget.Magnifier;

/** A platform magnifier whose zoom stays as it was built. */
public class MagnifierWrapper implements MagnifierHandle {
    /**
     * The platform magnifier as given; nothing here changes its zoom.
     */
    public final Magnifier magnifier;

    public MagnifierWrapper(Magnifier magnifier) {
        this.magnifier = magnifier;
    }
}

package app.player;

import android.widget.Magnifier;

/** A platform magnifier whose zoom can be changed after it is built. */
public final class ZoomableMagnifierWrapper extends MagnifierWrapper {
    /**
     * This class adds no fields; the constructor only hands the magnifier to its superclass.
     */
    public ZoomableMagnifierWrapper(Magnifier magnifier) {
        super(magnifier);
    }
}

/*
 * Shared stateless instance that sets a RippleDrawable's radius, a method available from Android
 * API level 23.
 */
package app.player;

import android.graphics.drawable.RippleDrawable;

public final class RippleRadiusHelper {
    public static final RippleRadiusHelper instance = new RippleRadiusHelper();

    public final void setRippleRadius(RippleDrawable rippleDrawable, int radius) {
        rippleDrawable.setRadius(radius);
    }
}

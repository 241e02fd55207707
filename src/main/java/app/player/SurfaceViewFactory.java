/*
 * Static factory that ignores width and height and returns null.
 */
package app.player;

import android.view.SurfaceView;

public abstract class SurfaceViewFactory {
    public static SurfaceView createSurfaceView(int width, int height) {
        return null;
    }
}

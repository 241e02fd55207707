package app.player;

import android.view.View;
import androidx.compose.ui.unit.Density;

/** Builds the platform magnifier for a view, and says whether it can change its zoom. */
public interface MagnifierFactory {
    MagnifierHandle create(View view, long size, Density density);

    /**
     * False means a built magnifier keeps the zoom it was created with.
     */
    boolean canUpdateZoom();
}

package app.player;

import androidx.compose.ui.graphics.painter.Painter;

/** State of an image being loaded (coil's AsyncImagePainter.State): the painter it shows. */
public abstract class ImageState {
    /**
     * The painter to draw for this state; each implementation decides which one.
     */
    public abstract Painter getPainter();
}

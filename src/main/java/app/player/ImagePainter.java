package app.player;

import androidx.compose.ui.graphics.painter.Painter;

/** The painter an image state draws with (androidx.compose.ui.graphics.painter.Painter). */
public abstract class ImagePainter extends Painter {
}

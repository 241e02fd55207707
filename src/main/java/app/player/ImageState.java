package app.player;

/** State of an image being loaded (coil's AsyncImagePainter.State): the painter it shows. */
public abstract class ImageState {
    public abstract ImagePainter getPainter();
}

package app.player;

/** An image result that carries a drawable (coil's success or error result). */
public abstract class DrawableResult extends ImageResult {
}

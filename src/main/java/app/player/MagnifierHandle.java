package app.player;

/** A platform magnifier shown over a view. */
public interface MagnifierHandle {
}

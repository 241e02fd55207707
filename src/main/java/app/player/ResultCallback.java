package app.player;

/** Marker for holders that receive a result target (GoWrapper). */
public interface ResultCallback {
}

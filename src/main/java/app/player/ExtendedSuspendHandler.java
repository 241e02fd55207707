/*
 * Marker subtype of SuspendHandler that declares no methods of its own.
 */
package app.player;

public interface ExtendedSuspendHandler extends SuspendHandler {
}

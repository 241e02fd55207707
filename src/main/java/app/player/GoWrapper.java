/*
 * Result callback that only holds the GoTarget it was given.
 */
package app.player;

public final class GoWrapper implements ResultCallback {
    public final GoTarget go;

    public GoWrapper(GoTarget goTarget) {
        this.go = goTarget;
    }
}

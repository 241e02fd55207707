/*
 * Three policy values, ordered ALLOW, PREVENT_WHEN_EMPTY, PREVENT.
 */
package app.player;

public enum PreventPolicy {
    ALLOW, PREVENT_WHEN_EMPTY, PREVENT;

    private PreventPolicy() {
    }
}

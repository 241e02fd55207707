/*
 * Declares a callback that receives one float value at a time.
 */
package app.player;

public interface ValueListener {
    void onValue(float value);
}

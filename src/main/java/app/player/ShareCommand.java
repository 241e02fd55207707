/*
 * Three commands: start sharing, stop, or stop and reset the replay cache.
 */
package app.player;

public enum ShareCommand {
    START,
    STOP,
    STOP_AND_RESET_REPLAY_CACHE;

    ShareCommand() {}
}

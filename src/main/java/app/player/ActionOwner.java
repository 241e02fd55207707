package app.player;

/** Runs its action in a scope after a delay (DelayedActionCoroutine's owner). */
public interface ActionOwner {
    /**
     * delayMillis is in milliseconds; flags are passed on as given.
     */
    void runDelayed(ActionScope scope, long delayMillis, int flags);
}

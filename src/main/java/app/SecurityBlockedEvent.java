package app;

/** A security block raised while the app runs; the splash shows its reason. */
public final class SecurityBlockedEvent {
    /**
     * The text the splash shows; stored as given, with no check for null or blank.
     */
    public final String reason;

    public SecurityBlockedEvent(String reason) {
        this.reason = reason;
    }
}

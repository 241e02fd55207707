package app.player;

import java.lang.ref.WeakReference;

/** A weak reference to a call holding a connection, with the stack trace of where it began. */
public final class CallReference extends WeakReference<Object> {
    public final Object callStackTrace;

    public CallReference(Object call, Object callStackTrace) {
        // Only the call is held weakly. callStackTrace stays reachable after the call has been
        // collected.
        super(call);
        this.callStackTrace = callStackTrace;
    }
}

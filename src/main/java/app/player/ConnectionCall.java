package app.player;

/** A call that takes a pooled connection for its exchanges. */
public interface ConnectionCall {
    /**
     * The call keeps this connection for its later exchanges.
     */
    void acquireConnection(PooledConnection connection);
}

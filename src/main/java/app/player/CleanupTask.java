package app.player;

import okhttp3.internal.concurrent.Task;

/**
 * The pool's cleanup task: drops the connections that were leaked or stayed idle past the pool's
 * keep-alive, and asks to run again when the next one would expire.
 */
public final class CleanupTask extends Task {
    public final ConnectionPool pool;

    public CleanupTask(ConnectionPool pool, String name) {
        super(name, true);
        this.pool = pool;
    }

    @Override
    public long runOnce() {
        long now = System.nanoTime();
        long nextRun = -1L;
        for (Object o : pool.connections) {
            PooledConnection connection = (PooledConnection) o;
            synchronized (connection) {
                // A connection still in use is looked at again one keep-alive later.
                long expiresAt = pool.prune(connection, now) > 0 ? now + pool.keepAliveNanos : connection.idleAtNanos + pool.keepAliveNanos;
                if (expiresAt <= now) {
                    // Set before removal so the connection takes no new exchanges once it is out
                    // of the pool.
                    connection.noNewExchanges = true;
                    pool.connections.remove(connection);
                } else if (nextRun < 0 || expiresAt - now < nextRun) {
                    // For example, idle since 200 ms ago with a 300 ms keep-alive gives 100 ms.
                    nextRun = expiresAt - now;
                }
            }
        }
        return nextRun;
    }
}

/*
 * Keeps a thread-safe queue of pooled connections and lets calls reuse one that fits their
 * address. acquire scans the queue and, while holding a connection's monitor, checks the HTTP/2
 * requirement and eligibility before attaching the call. prune walks one connection's list of call
 * references, logs and drops each one whose call object was collected without being closed, and
 * reports how many live calls remain. Keep-alive is fixed at five minutes.
 */
package app.player;

import okhttp3.internal.Util;
import okhttp3.internal.concurrent.TaskQueue;
import okhttp3.internal.concurrent.TaskRunner;
import okhttp3.internal.platform.Platform;

import java.lang.ref.Reference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.TimeUnit;

public final class ConnectionPool {
    public final long keepAliveNanos;
    public final CleanupTask cleanupRunner;
    public final ConcurrentLinkedQueue connections;
    public final TaskQueue routeDatabase;

    public ConnectionPool(TaskRunner taskScheduler) {
        TimeUnit timeUnit = TimeUnit.MINUTES; // 5min
        // Five minutes is 300,000,000,000 nanoseconds; prune uses this value to backdate a
        // connection's idle time.
        this.keepAliveNanos = timeUnit.toNanos(5L);
        // A task queue of its own on the given runner.
        this.routeDatabase = taskScheduler.newQueue();
        // The cleanup task's name is the OkHttp name prefix followed by " ConnectionPool".
        this.cleanupRunner = new CleanupTask(this, Util.okHttpName + " ConnectionPool");

        // A concurrent queue lets acquire iterate while other threads add or remove connections,
        // without a pool-wide lock.
        this.connections = new ConcurrentLinkedQueue<PooledConnection>();
    }

    // Drops leaked call references and returns how many calls still use the connection.
    public final int prune(PooledConnection connection, long now) {
        byte[] emptyBytes = Util.EMPTY_BYTE_ARRAY;
        ArrayList calls = connection.calls;
        int i = 0;
        // i only advances past live references; after a removal the list shifts down, so the same
        // index is read again.
        while (i < calls.size()) {
            Reference reference = (Reference) calls.get(i);
            // A cleared reference means the call object was collected while it still held this
            // connection.
            if (reference.get() != null) {
                i++;
            } else {
                CallReference callReference = (CallReference) reference;
                String message = "A connection to " + connection.route.address.url + " was leaked. Did you forget to close a response body?";
                Platform.Companion.get().logCloseableLeak(message, callReference.callStackTrace);
                calls.remove(i);
                // Once a leak is found the connection takes no new exchanges, even if other calls
                // still use it.
                connection.noNewExchanges = true;
                if (calls.isEmpty()) {
                    // Backdates idleAtNanos by the full keep-alive. For example, now =
                    // 1,000,000,000 gives 1,000,000,000 - 300,000,000,000 = -299,000,000,000.
                    connection.idleAtNanos = now - this.keepAliveNanos;
                    return 0;
                }
            }
        }
        // Reached when no leak emptied the list; a list that was empty from the start also returns
        // 0 here, without touching idleAtNanos.
        return calls.size();
    }

    /**
     * Attaches the call to the first connection in queue order that passes both checks and returns
     * true; returns false when none does, including for an empty pool.
     */
    public final boolean acquire(ConnectionAddress address, ConnectionCall call, List routes, boolean requireHttp2) {
        Iterator it = this.connections.iterator();
        while (it.hasNext()) {
            PooledConnection connection = (PooledConnection) it.next();
            // Holding the connection's monitor keeps its HTTP/2 state and eligibility fixed
            // between the checks and acquireConnection.
            synchronized (connection) {
                // With requireHttp2 false every connection is considered; with it true only those
                // that have an HTTP/2 connection.
                if (!requireHttp2 || connection.http2Connection != null) {
                    if (connection.isEligible(address, routes)) {
                        call.acquireConnection(connection);
                        return true;
                    }
                }
            }
        }
        return false;
    }
}

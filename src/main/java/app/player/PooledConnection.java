package app.player;

import java.lang.ref.Reference;
import java.util.ArrayList;
import java.util.List;

/**
 * A connection kept in the ConnectionPool (OkHttp keeps its connection's fields internal): the
 * calls holding it, its route, and whether it takes new exchanges.
 */
public final class PooledConnection {
    /** The address a connection was opened to. */
    public static final class Route {
        public final ConnectionAddress address;

        public Route(ConnectionAddress address) {
            this.address = address;
        }
    }

    public final ArrayList<Reference<?>> calls = new ArrayList<>();
    public final Route route;
    public boolean noNewExchanges;
    /**
     * Long.MAX_VALUE stands for a connection that has not gone idle yet.
     */
    public long idleAtNanos = Long.MAX_VALUE;
    public Object http2Connection;

    public PooledConnection(Route route) {
        this.route = route;
    }

    /** A connection can carry a new call to the same address while it takes new exchanges. */
    public boolean isEligible(ConnectionAddress address, List routes) {
        // Only the URL is compared and routes is not consulted, so any address with an equal url
        // matches while new exchanges are allowed.
        return !noNewExchanges && route.address.url.equals(address.url);
    }
}

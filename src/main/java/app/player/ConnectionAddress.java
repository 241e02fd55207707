package app.player;

import okhttp3.HttpUrl;

/** Where a pooled connection goes: the server's URL. */
public final class ConnectionAddress {
    /**
     * Final, so a connection's destination never changes after it is created.
     */
    public final HttpUrl url;

    public ConnectionAddress(HttpUrl url) {
        this.url = url;
    }
}

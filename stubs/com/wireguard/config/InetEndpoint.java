// Stand-in for WireGuard's com.wireguard.config.InetEndpoint (this stand-in makes no tunnel): a
// peer's host and port, as written in the config; the host is not resolved.
package com.wireguard.config;

/**
 * Lacks getResolved, with which WireGuard's InetEndpoint resolves the host.
 */
public final class InetEndpoint {
    private final String host;
    private final int port;

    private InetEndpoint(String host, int port) {
        this.host = host;
        this.port = port;
    }

    /** host:port, or [IPv6]:port. */
    static InetEndpoint parse(String endpoint) {
        int colon = endpoint.lastIndexOf(':');
        if (colon <= 0 || colon == endpoint.length() - 1) {
            throw new IllegalArgumentException("missing port");
        }
        String host = endpoint.substring(0, colon);
        if (host.startsWith("[") && host.endsWith("]")) {
            host = host.substring(1, host.length() - 1);
        } else if (host.contains(":")) {
            throw new IllegalArgumentException("IPv6 host without brackets");
        }
        int port = Integer.parseInt(endpoint.substring(colon + 1));
        if (host.isEmpty() || port < 0 || port > 65535) {
            throw new IllegalArgumentException("bad host or port");
        }
        return new InetEndpoint(host, port);
    }

    public String getHost() {
        return host;
    }
}

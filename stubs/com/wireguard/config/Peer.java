// Stand-in for WireGuard's com.wireguard.config.Peer (this stand-in makes no tunnel): one [Peer]
// section: its public key, endpoint and allowed IPs.
package com.wireguard.config;

import java.util.List;
import java.util.Optional;

public final class Peer {
    private final byte[] publicKey;
    private final InetEndpoint endpoint;
    private final List<String> allowedIps;

    Peer(byte[] publicKey, InetEndpoint endpoint, List<String> allowedIps) {
        this.publicKey = publicKey;
        this.endpoint = endpoint;
        this.allowedIps = allowedIps;
    }

    public Optional<InetEndpoint> getEndpoint() {
        return Optional.ofNullable(endpoint);
    }
}

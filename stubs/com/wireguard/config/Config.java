// Stand-in for WireGuard's com.wireguard.config.Config (WireGuard is an Android .aar with native
// code, not served here; this stand-in makes no tunnel). Config.parse reads a wg-quick config:
// [Interface] PrivateKey, Address, DNS (ListenPort, MTU) and one or more [Peer] PublicKey, Endpoint,
// AllowedIPs (PresharedKey, PersistentKeepalive); keys are 32-byte base64, addresses IP literals
// (with /prefix where a range is meant). Anything else throws BadConfigException.
package com.wireguard.config;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Only the peers can be read back in this stub. The interface's key, addresses and DNS servers are
 * kept but not exposed, unlike WireGuard's Config, which also offers getInterface() and
 * toWgQuickString().
 */
public final class Config {
    private final byte[] privateKey;
    private final List<String> addresses;
    private final List<String> dnsServers;
    private final List<Peer> peers;

    private Config(byte[] privateKey, List<String> addresses, List<String> dnsServers, List<Peer> peers) {
        this.privateKey = privateKey;
        this.addresses = addresses;
        this.dnsServers = dnsServers;
        this.peers = peers;
    }

    public List<Peer> getPeers() {
        return peers;
    }

    public static Config parse(BufferedReader reader) throws IOException, BadConfigException {
        String section = null;
        byte[] privateKey = null;
        List<String> addresses = new ArrayList<>();
        List<String> dns = new ArrayList<>();
        boolean seenInterface = false;
        List<Peer> peers = new ArrayList<>();
        PeerLines peer = null;
        String line;
        while ((line = reader.readLine()) != null) {
            int comment = line.indexOf('#');
            String text = (comment >= 0 ? line.substring(0, comment) : line).trim();
            if (text.isEmpty()) {
                continue;
            }
            if (text.startsWith("[")) {
                if (peer != null) {
                    peers.add(peer.build());
                    peer = null;
                }
                if (text.equalsIgnoreCase("[Interface]")) {
                    if (seenInterface) {
                        throw new BadConfigException("Interface", "second [Interface] section", line);
                    }
                    seenInterface = true;
                    section = "Interface";
                } else if (text.equalsIgnoreCase("[Peer]")) {
                    section = "Peer";
                    peer = new PeerLines();
                } else {
                    throw new BadConfigException("Config", "unknown section", line);
                }
                continue;
            }
            int eq = text.indexOf('=');
            if (section == null || eq <= 0) {
                throw new BadConfigException(section == null ? "Config" : section, "not in a section or not key = value", line);
            }
            String key = text.substring(0, eq).trim().toLowerCase(Locale.ROOT);
            String value = text.substring(eq + 1).trim();
            try {
                if (section.equals("Interface")) {
                    switch (key) {
                        case "privatekey": privateKey = key(value); break;
                        case "address": addresses.addAll(ips(value, true)); break;
                        case "dns": dns.addAll(ips(value, false)); break;
                        // ListenPort and MTU are only checked as integers and then dropped.
                        // ExcludedApplications and IncludedApplications throw here as unknown
                        // attributes. WireGuard's Interface keeps the first two and accepts the
                        // other two.
                        case "listenport":
                        case "mtu": Integer.parseInt(value); break;
                        default: throw new BadConfigException(section, "unknown attribute", line);
                    }
                } else {
                    switch (key) {
                        case "publickey": peer.publicKey = key(value); break;
                        // PresharedKey and PersistentKeepalive are validated and then discarded,
                        // so the built Peer has neither, unlike WireGuard's Peer, which keeps
                        // both.
                        case "presharedkey": key(value); break;
                        case "endpoint": peer.endpoint = InetEndpoint.parse(value); break;
                        case "allowedips": peer.allowedIps.addAll(ips(value, true)); break;
                        case "persistentkeepalive": Integer.parseInt(value); break;
                        default: throw new BadConfigException(section, "unknown attribute", line);
                    }
                }
            } catch (IllegalArgumentException e) {
                throw new BadConfigException(section, "bad value (" + e.getMessage() + ")", line);
            }
        }
        if (peer != null) {
            peers.add(peer.build());
        }
        if (!seenInterface) {
            throw new BadConfigException("Interface", "missing [Interface] section", null);
        }
        if (privateKey == null) {
            throw new BadConfigException("Interface", "missing PrivateKey", null);
        }
        for (Peer p : peers) {
            if (p == null) {
                throw new BadConfigException("Peer", "missing PublicKey", null);
            }
        }
        return new Config(privateKey, addresses, dns, Collections.unmodifiableList(peers));
    }

    private static final class PeerLines {
        byte[] publicKey;
        InetEndpoint endpoint;
        final List<String> allowedIps = new ArrayList<>();

        Peer build() {
            return publicKey == null ? null : new Peer(publicKey, endpoint, allowedIps);
        }
    }

    /** A WireGuard key: 32 bytes in base64 (44 characters). */
    private static byte[] key(String value) {
        byte[] bytes = Base64.getDecoder().decode(value);
        if (value.length() != 44 || bytes.length != 32) {
            throw new IllegalArgumentException("key is not 32 bytes");
        }
        return bytes;
    }

    /** A comma-separated list of IP literals, each with an optional /prefix where ranges are allowed. */
    private static List<String> ips(String value, boolean withPrefix) {
        List<String> list = new ArrayList<>();
        for (String item : value.split(",")) {
            String ip = item.trim();
            int slash = ip.indexOf('/');
            String address = slash >= 0 ? ip.substring(0, slash) : ip;
            int maxPrefix = address.contains(":") ? 128 : 32;
            if (!isIpLiteral(address)) {
                throw new IllegalArgumentException("not an IP address: " + ip);
            }
            if (slash >= 0) {
                int prefix = withPrefix ? Integer.parseInt(ip.substring(slash + 1)) : -1;
                if (prefix < 0 || prefix > maxPrefix) {
                    throw new IllegalArgumentException("bad prefix: " + ip);
                }
            }
            list.add(ip);
        }
        return list;
    }

    private static boolean isIpLiteral(String address) {
        if (address.contains(":")) {
            return address.matches("[0-9a-fA-F:.]+") && address.indexOf(":::") < 0;
        }
        String[] parts = address.split("\\.", -1);
        if (parts.length != 4) {
            return false;
        }
        for (String part : parts) {
            if (!part.matches("[0-9]{1,3}") || Integer.parseInt(part) > 255) {
                return false;
            }
        }
        return true;
    }
}

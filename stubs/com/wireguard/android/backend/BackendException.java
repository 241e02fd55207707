// Stand-in for WireGuard's com.wireguard.android.backend.BackendException (this stand-in makes no
// tunnel): the failure of a backend call, by reason; like WireGuard's, it carries no message.
package com.wireguard.android.backend;

public final class BackendException extends Exception {
    public enum Reason { VPN_NOT_AUTHORIZED }

    private final Reason reason;

    public BackendException(Reason reason) {
        this.reason = reason;
    }

    public Reason getReason() {
        return reason;
    }
}

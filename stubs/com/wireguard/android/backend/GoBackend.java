// Stand-in for WireGuard's com.wireguard.android.backend.GoBackend (WireGuard is an Android .aar with
// native code, not served here). It makes no tunnel: a VPN is a device. It keeps the state each tunnel
// was set to and reports it back, and like WireGuard's it needs the VPN permission to bring a tunnel
// up: while android.net.VpnService.prepare(context) returns an Intent (permission not granted),
// setState(UP) throws BackendException(VPN_NOT_AUTHORIZED).
package com.wireguard.android.backend;

import android.content.Context;
import android.net.VpnService;

import com.wireguard.config.Config;

import java.util.HashMap;
import java.util.Map;

public final class GoBackend {
    private final Context context;
    private final Map<String, Tunnel.State> states = new HashMap<>();

    public GoBackend(Context context) {
        this.context = context;
    }

    public synchronized Tunnel.State getState(Tunnel tunnel) {
        Tunnel.State state = states.get(tunnel.getName());
        return state != null ? state : Tunnel.State.DOWN;
    }

    /** TOGGLE flips the tunnel's current state; UP needs a config and the VPN permission. */
    public synchronized Tunnel.State setState(Tunnel tunnel, Tunnel.State state, Config config) throws Exception {
        Tunnel.State current = getState(tunnel);
        if (state == Tunnel.State.TOGGLE) {
            state = current == Tunnel.State.UP ? Tunnel.State.DOWN : Tunnel.State.UP;
        }
        if (state == current) {
            return current;
        }
        if (state == Tunnel.State.UP) {
            if (config == null) {
                throw new NullPointerException("Trying to bring up a tunnel with no config");
            }
            if (VpnService.prepare(context) != null) {
                throw new BackendException(BackendException.Reason.VPN_NOT_AUTHORIZED);
            }
        }
        // Several tunnels can be UP at once here; WireGuard's GoBackend runs one, taking the other
        // down first.
        states.put(tunnel.getName(), state);
        tunnel.onStateChange(state);
        return state;
    }
}

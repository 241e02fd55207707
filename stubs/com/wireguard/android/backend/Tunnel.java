// Stand-in for WireGuard's com.wireguard.android.backend.Tunnel (WireGuard is an Android .aar with
// native code, not served here; this stand-in makes no tunnel): a named tunnel told of its state.
package com.wireguard.android.backend;

public interface Tunnel {
    enum State { DOWN, TOGGLE, UP }

    String getName();

    void onStateChange(State newState);
}

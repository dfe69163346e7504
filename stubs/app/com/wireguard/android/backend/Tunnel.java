// Stand-in for WireGuard's tunnel library (com.wireguard.android.backend.Tunnel): what a backend needs of a tunnel.
package com.wireguard.android.backend;

public interface Tunnel {
    String getName();

    void onStateChange(State newState);

    enum State {
        DOWN, TOGGLE, UP
    }
}

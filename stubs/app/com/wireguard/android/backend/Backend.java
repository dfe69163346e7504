// Stand-in for WireGuard's tunnel library (com.wireguard.android.backend.Backend): brings tunnels up and down.
package com.wireguard.android.backend;

import com.wireguard.config.Config;

import java.util.Set;

public interface Backend {
    Set<String> getRunningTunnelNames();

    Statistics getStatistics(Tunnel tunnel);

    Tunnel.State setState(Tunnel tunnel, Tunnel.State state, Config config) throws Exception;
}

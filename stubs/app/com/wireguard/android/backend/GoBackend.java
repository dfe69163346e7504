// Stand-in for WireGuard's tunnel library (GoBackend): an in-memory device, no native code; peers' traffic grows while a tunnel is up.
package com.wireguard.android.backend;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.wireguard.config.Config;
import com.wireguard.config.Peer;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class GoBackend implements Backend {
    // Bytes per millisecond up: about 40 KB/s received, 8 KB/s sent.
    private static final long RX_PER_MS = 40;
    private static final long TX_PER_MS = 8;
    private static AlwaysOnCallback alwaysOnCallback;
    private final Map<String, Config> configs = new HashMap<>();
    private final Map<String, Long> upSince = new HashMap<>();

    public GoBackend(Context context) {
    }

    public static void setAlwaysOnCallback(AlwaysOnCallback callback) {
        alwaysOnCallback = callback;
    }

    @Override
    public synchronized Set<String> getRunningTunnelNames() {
        return new HashSet<>(configs.keySet());
    }

    @Override
    public synchronized Statistics getStatistics(Tunnel tunnel) {
        Statistics stats = new Statistics();
        Config config = configs.get(tunnel.getName());
        if (config != null) {
            // Every peer gets the same counts: one second up gives 40000 bytes received and 8000
            // sent.
            long ms = SystemClock.elapsedRealtime() - upSince.get(tunnel.getName());
            for (Peer peer : config.getPeers()) stats.add(peer.getPublicKey(), ms * RX_PER_MS, ms * TX_PER_MS);
        }
        return stats;
    }

    // UP with a new config on a running tunnel reconfigures it and starts its counters again.
    @Override
    public synchronized Tunnel.State setState(Tunnel tunnel, Tunnel.State state, Config config) {
        String name = tunnel.getName();
        if (state == Tunnel.State.TOGGLE) state = configs.containsKey(name) ? Tunnel.State.DOWN : Tunnel.State.UP;
        // No VPN permission is needed here; the real backend fails when it has not been granted.
        if (state == Tunnel.State.UP) {
            if (config == null) throw new IllegalArgumentException("No config for tunnel " + name);
            configs.put(name, config);
            upSince.put(name, SystemClock.elapsedRealtime());
        } else {
            configs.remove(name);
            upSince.remove(name);
        }
        tunnel.onStateChange(state);
        return state;
    }

    public interface AlwaysOnCallback {
        void alwaysOnTriggered();
    }

    // The system starts this service for an always-on VPN (the stand-in never starts it itself).
    public static class VpnService extends android.net.VpnService {
        @Override
        public int onStartCommand(Intent intent, int flags, int startId) {
            if (alwaysOnCallback != null) alwaysOnCallback.alwaysOnTriggered();
            return START_NOT_STICKY;
        }
    }
}

// Stand-in for WireGuard's tunnel library (com.wireguard.android.backend.Statistics): traffic counters by peer public key.
package com.wireguard.android.backend;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public final class Statistics {
    private final Map<String, PeerStats> peers = new LinkedHashMap<>();

    void add(String publicKey, long rxBytes, long txBytes) {
        peers.put(publicKey, new PeerStats(rxBytes, txBytes));
    }

    /**
     * Peers are keyed by base64 strings here, and a set is returned; WireGuard's Statistics keys
     * them by Key objects and returns an array.
     */
    public Set<String> peers() {
        return peers.keySet();
    }

    public PeerStats peer(String publicKey) {
        return peers.get(publicKey);
    }

    public static final class PeerStats {
        private final long rxBytes;
        private final long txBytes;

        PeerStats(long rxBytes, long txBytes) {
            this.rxBytes = rxBytes;
            this.txBytes = txBytes;
        }

        public long getRxBytes() {
            return rxBytes;
        }

        public long getTxBytes() {
            return txBytes;
        }
    }
}

// Stand-in for WireGuard's tunnel library (com.wireguard.config.Config): an interface and its peers, read and written as wg-quick text.
package com.wireguard.config;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class Config {
    private final Interface iface;
    private final List<Peer> peers;

    private Config(Builder builder) {
        iface = builder.iface;
        peers = new ArrayList<>(builder.peers);
    }

    public List<Peer> getPeers() {
        // The list can be changed by callers here, altering the config's peers; WireGuard's Config
        // returns an unmodifiable list.
        return peers;
    }

    public static Config parse(String text) throws BadConfigException {
        Builder config = new Builder();
        Interface.Builder iface = null;
        Peer.Builder peer = null;
        for (String raw : text.split("\\R")) {
            String line = raw.replaceFirst("#.*", "").trim();
            if (line.isEmpty()) continue;
            if (line.startsWith("[")) {
                if (peer != null) config.addPeer(peer.build());
                peer = null;
                if (line.equalsIgnoreCase("[Peer]")) peer = new Peer.Builder();
                else if (line.equalsIgnoreCase("[Interface]") && iface == null) iface = new Interface.Builder();
                else throw new BadConfigException("Unexpected section: " + line);
                continue;
            }
            int eq = line.indexOf('=');
            if (eq < 0 || iface == null && peer == null) throw new BadConfigException("Unexpected line: " + line);
            String key = line.substring(0, eq).trim().toLowerCase(Locale.ROOT);
            String value = line.substring(eq + 1).trim();
            if (peer != null) peer.parse(key, value);
            else iface.parse(key, value);
        }
        if (peer != null) config.addPeer(peer.build());
        if (iface != null) config.setInterface(iface.build());
        return config.build();
    }

    public String toWgQuickString() {
        StringBuilder sb = new StringBuilder(iface.toWgQuickString());
        for (Peer peer : peers) sb.append('\n').append(peer.toWgQuickString());
        return sb.toString();
    }

    public static final class Builder {
        private Interface iface;
        private final List<Peer> peers = new ArrayList<>();

        public Builder setInterface(Interface iface) {
            this.iface = iface;
            return this;
        }

        public Builder addPeer(Peer peer) {
            peers.add(peer);
            return this;
        }

        public Config build() throws BadConfigException {
            if (iface == null) throw new BadConfigException("Config has no [Interface] section");
            return new Config(this);
        }
    }
}

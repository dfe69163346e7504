// Stand-in for WireGuard's tunnel library (com.wireguard.config.Peer): a [Peer] section.
package com.wireguard.config;

import java.util.ArrayList;
import java.util.List;

public final class Peer {
    private final String publicKey;
    private final List<String> allowedIps;
    private final String endpoint;

    private Peer(Builder builder) {
        publicKey = builder.publicKey;
        allowedIps = new ArrayList<>(builder.allowedIps);
        endpoint = builder.endpoint;
    }

    public String getPublicKey() {
        return publicKey;
    }

    String toWgQuickString() {
        StringBuilder sb = new StringBuilder("[Peer]\nPublicKey = ").append(publicKey).append('\n');
        if (!allowedIps.isEmpty()) sb.append("AllowedIPs = ").append(String.join(", ", allowedIps)).append('\n');
        if (endpoint != null) sb.append("Endpoint = ").append(endpoint).append('\n');
        return sb.toString();
    }

    public static final class Builder {
        private String publicKey;
        private final List<String> allowedIps = new ArrayList<>();
        private String endpoint;

        public Builder parsePublicKey(String key) throws BadConfigException {
            publicKey = Attribute.key(key);
            return this;
        }

        public Builder parseAllowedIPs(CharSequence allowedIps) throws BadConfigException {
            for (String s : Attribute.split(allowedIps)) this.allowedIps.add(Attribute.network(s));
            return this;
        }

        public Builder parseEndpoint(String endpoint) throws BadConfigException {
            this.endpoint = Attribute.endpoint(endpoint);
            return this;
        }

        void parse(String key, String value) throws BadConfigException {
            switch (key) {
                case "publickey": parsePublicKey(value); break;
                case "allowedips": parseAllowedIPs(value); break;
                case "endpoint": parseEndpoint(value); break;
                // PresharedKey and PersistentKeepalive land here and fail, though WireGuard's Peer
                // accepts both.
                default: throw new BadConfigException("Unknown [Peer] attribute: " + key);
            }
        }

        public Peer build() throws BadConfigException {
            if (publicKey == null) throw new BadConfigException("Peer has no public key");
            return new Peer(this);
        }
    }
}

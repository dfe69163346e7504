// Stand-in for WireGuard's tunnel library (com.wireguard.config.Interface): the [Interface] section.
package com.wireguard.config;

import java.util.ArrayList;
import java.util.List;

public final class Interface {
    private final String privateKey;
    private final List<String> addresses;
    private final List<String> dnsServers;

    private Interface(Builder builder) {
        privateKey = builder.privateKey;
        addresses = new ArrayList<>(builder.addresses);
        dnsServers = new ArrayList<>(builder.dnsServers);
    }

    String toWgQuickString() {
        StringBuilder sb = new StringBuilder("[Interface]\nPrivateKey = ").append(privateKey).append('\n');
        if (!addresses.isEmpty()) sb.append("Address = ").append(String.join(", ", addresses)).append('\n');
        if (!dnsServers.isEmpty()) sb.append("DNS = ").append(String.join(", ", dnsServers)).append('\n');
        return sb.toString();
    }

    public static final class Builder {
        private String privateKey;
        private final List<String> addresses = new ArrayList<>();
        private final List<String> dnsServers = new ArrayList<>();

        public Builder parsePrivateKey(String key) throws BadConfigException {
            privateKey = Attribute.key(key);
            return this;
        }

        public Builder parseAddresses(CharSequence addresses) throws BadConfigException {
            for (String s : Attribute.split(addresses)) this.addresses.add(Attribute.network(s));
            return this;
        }

        public Builder parseDnsServers(CharSequence dnsServers) throws BadConfigException {
            for (String s : Attribute.split(dnsServers)) {
                // A host name throws here; WireGuard's Interface keeps a non-IP DNS entry as a
                // search domain instead.
                Attribute.address(s);
                this.dnsServers.add(s);
            }
            return this;
        }

        void parse(String key, String value) throws BadConfigException {
            switch (key) {
                case "privatekey": parsePrivateKey(value); break;
                case "address": parseAddresses(value); break;
                case "dns": parseDnsServers(value); break;
                // ListenPort, MTU, IncludedApplications and ExcludedApplications land here and
                // fail, though WireGuard's Interface accepts them.
                default: throw new BadConfigException("Unknown [Interface] attribute: " + key);
            }
        }

        public Interface build() throws BadConfigException {
            if (privateKey == null) throw new BadConfigException("Interface has no private key");
            return new Interface(this);
        }
    }
}

// Stand-in for WireGuard's tunnel library: value parsing shared by Interface and Peer.
package com.wireguard.config;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.UnknownHostException;
import java.util.Base64;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Attribute {
    private static final Pattern IPV4 = Pattern.compile("(\\d{1,3})\\.(\\d{1,3})\\.(\\d{1,3})\\.(\\d{1,3})");
    private static final Pattern IPV6 = Pattern.compile("[0-9a-fA-F:.]*:[0-9a-fA-F:.]*");

    private Attribute() {
    }

    static String[] split(CharSequence value) throws BadConfigException {
        if (value == null) throw new BadConfigException("Missing value");
        String s = value.toString().trim();
        return s.isEmpty() ? new String[0] : s.split("\\s*,\\s*");
    }

    // A key is base64 of exactly 32 bytes; it is kept in canonical base64.
    static String key(String base64) throws BadConfigException {
        try {
            // Any base64 that decodes to 32 bytes passes here, padded or not, and is kept
            // re-encoded; WireGuard's Key.fromBase64 demands the exact 44-character padded form.
            byte[] bytes = Base64.getDecoder().decode(base64 == null ? "" : base64.trim());
            if (bytes.length == 32) return Base64.getEncoder().encodeToString(bytes);
        } catch (IllegalArgumentException ignored) {
        }
        throw new BadConfigException("Invalid key: not base64 of 32 bytes");
    }

    // Only IP literals are accepted, so no name lookup ever happens.
    static InetAddress address(String s) throws BadConfigException {
        try {
            Matcher m = IPV4.matcher(s);
            if (m.matches()) {
                byte[] bytes = new byte[4];
                for (int i = 0; i < 4; i++) {
                    int octet = Integer.parseInt(m.group(i + 1));
                    if (octet > 255) throw new UnknownHostException(s);
                    bytes[i] = (byte) octet;
                }
                return InetAddress.getByAddress(bytes);
            }
            if (IPV6.matcher(s).matches()) return InetAddress.getByName(s);
        } catch (UnknownHostException | IllegalArgumentException ignored) {
        }
        throw new BadConfigException("Invalid IP address: " + s);
    }

    // CIDR "address/prefix"; without a prefix the whole address length is meant.
    static String network(String s) throws BadConfigException {
        int slash = s.indexOf('/');
        String text = slash < 0 ? s : s.substring(0, slash);
        InetAddress address = address(text);
        int max = address instanceof Inet4Address ? 32 : 128;
        int prefix = -1;
        try {
            prefix = slash < 0 ? max : Integer.parseInt(s.substring(slash + 1));
        } catch (NumberFormatException ignored) {
        }
        if (prefix < 0 || prefix > max) throw new BadConfigException("Invalid network prefix: " + s);
        return text + "/" + prefix;
    }

    // "host:port", IPv6 hosts in brackets.
    static String endpoint(String s) throws BadConfigException {
        try {
            URI uri = new URI("wg://" + s);
            if (uri.getHost() != null && uri.getUserInfo() == null && s.equals(uri.getRawAuthority())
                    && uri.getPort() >= 0 && uri.getPort() <= 65535) return s;
        } catch (URISyntaxException ignored) {
        }
        throw new BadConfigException("Invalid endpoint: " + s);
    }
}

// Stand-in for WireGuard's tunnel library (com.wireguard.config.BadConfigException): a config value or text that does not parse.
package com.wireguard.config;

public class BadConfigException extends Exception {
    /**
     * This takes a message only; WireGuard's exception carries section, location and reason.
     */
    public BadConfigException(String message) {
        super(message);
    }
}

/*
 * Four connection states, where isTunnelUp is true for every state except NOT_CONNECTED, including
 * PING_CHECK.
 */
package io.leftclick.android.model;

public enum VpnState {
    NOT_CONNECTED,
    PING_CHECK,
    CONNECTING,
    CONNECTED;

    public final boolean isTunnelUp() {
        return this == CONNECTING || this == CONNECTED || this == PING_CHECK;
    }
}

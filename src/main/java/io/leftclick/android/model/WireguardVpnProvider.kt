/*
 * Adapts a TunnelManager to the VpnProvider interface around a single tunnel stored under one
 * fixed key. Each operation first looks that tunnel up, so create must run before the config,
 * state and statistics calls have any effect.
 */
package io.leftclick.android.model

import com.wireguard.android.backend.Tunnel
import io.leftclick.android.util.toWireguardConfig
import io.leftclick.network.Device

class WireguardVpnProvider(val manager: TunnelManager) : VpnProvider {
    override val engine = VpnProvider.Engine.WIREGUARD
    override val hasBuildInNotification = false

    override suspend fun setTunnelConfig(device: Device) {
        // A config change made before create runs is silently dropped.
        val curTunnel = getCurrentTunnel() ?: return
        val config = device.toWireguardConfig()
        manager.setTunnelConfig(curTunnel, config)
    }

    override suspend fun create(device: Device) {
        manager.create(TUNNEL_KEY, device.toWireguardConfig())
    }

    override suspend fun isInitialized() = getCurrentTunnel() != null

    /**
     * Returns null without acting when no tunnel exists.
     */
    override suspend fun setStateAsync(state: Tunnel.State) = getCurrentTunnel()?.setStateAsync(state)

    // Falls back to zero traffic when there is no tunnel or no peer statistics.
    override suspend fun getTunnelStats(): Pair<Long, Long> {
        val tunnel = getCurrentTunnel() ?: return 0L to 0L
        val stats = manager.getTunnelStatistics(tunnel)
        // Only the first peer's counters are reported. If the first peer has no statistics, the
        // result is zero even when later peers have some.
        return stats.peers().map {
            stats.peer(it)?.run {
                rxBytes to txBytes
            }
        }.firstOrNull() ?: (0L to 0L)
    }

    /**
     * Suspends on the manager's tunnel collection and indexes it by the fixed key. Null means no
     * tunnel has been created under that key.
     */
    suspend fun getCurrentTunnel() = manager.tunnels.await()[TUNNEL_KEY]

    override suspend fun state() = getCurrentTunnel()?.state

    private companion object {
        const val TUNNEL_KEY = "main_tunnel"
    }
}

package io.leftclick.android.model

import com.wireguard.android.backend.Tunnel
import io.leftclick.network.Device

interface VpnProvider {

    val engine: Engine

    val hasBuildInNotification: Boolean

    /**
     * Pair of tunnel counters.
     */
    suspend fun getTunnelStats(): Pair<Long, Long>

    suspend fun isInitialized(): Boolean

    /**
     * Requests a tunnel state and returns the resulting state.
     */
    suspend fun setStateAsync(state: Tunnel.State): Tunnel.State?

    /**
     * Applies a device's config; may fail with a bad config, I/O error or failed dependency
     * creation.
     */
    suspend fun setTunnelConfig(device: Device)

    suspend fun state(): Tunnel.State?

    /**
     * Sets up the tunnel for a device; same failure modes as setTunnelConfig.
     */
    suspend fun create(device: Device)

    /**
     * The tunnel types a provider can run; each provider reports its own through engine.
     */
    enum class Engine {
        WIREGUARD,
        SHADOWSOCKS
    }
}

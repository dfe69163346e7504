package io.leftclick.android.model

import android.util.Log
import com.wireguard.android.backend.Tunnel
import com.wireguard.config.Config
import io.leftclick.android.model.details.Keyed
import java.util.concurrent.CancellationException

/**
 * Holds a tunnel's name, cached config and last known state; the name doubles as its key, so names
 * must be unique within a manager.
 */
class ObservableTunnel(val manager: TunnelManager, private val name: String, var config: Config?, var state: Tunnel.State) : Keyed<String>, Tunnel {

    suspend fun getConfig(): Config? {
        // Loads only when nothing is cached; a failed load is logged and null is returned, a
        // cancellation is passed on.
        if (config == null) {
            try {
                // getTunnelConfig stores the loaded config on this tunnel
                manager.getTunnelConfig(this)
            } catch (e: Throwable) {
                if (e is CancellationException) throw e
                Log.e("WireGuard/ObservableTunnel", Log.getStackTraceString(e))
            }
        }
        return config
    }

    override fun getKey(): String {
        return name
    }

    override fun getName(): String {
        return name
    }

    override fun onStateChange(newState: Tunnel.State) {
        state = newState
    }
}

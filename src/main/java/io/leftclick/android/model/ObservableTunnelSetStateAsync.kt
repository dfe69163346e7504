/*
 * Sets the tunnel's state on the main dispatcher, returning the requested state without calling
 * the manager when it already matches.
 */
package io.leftclick.android.model

import com.wireguard.android.backend.Tunnel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun ObservableTunnel.setStateAsync(state: Tunnel.State): Tunnel.State = withContext(Dispatchers.Main.immediate) {
    if (state == this@setStateAsync.state) state else manager.setTunnelState(state, this@setStateAsync)
}

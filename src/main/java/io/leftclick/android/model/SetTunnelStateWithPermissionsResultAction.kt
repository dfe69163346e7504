/*
 * Applies a tunnel state change once the VPN permission outcome is known. A refusal emits a
 * permissions error and turns the tunnel off. An approval asks the provider to move the tunnel to
 * UP or DOWN. Any failure is logged with an up- or down-specific message and emitted to
 * model.errors.
 */
package io.leftclick.android.model

import com.welsario.gamersvpn.R
import com.github.naixx.L
import com.wireguard.android.backend.Tunnel

import io.leftclick.android.util.ErrorMessages

import java.util.concurrent.CancellationException

class SetTunnelStateWithPermissionsResultAction(
    private val userApproved: Boolean,
    private val model: TunnelViewModel,
    private val checked: Boolean
) {
    suspend operator fun invoke() {
        try {
            if (!userApproved) {
                model.errors.emit(model.stringProvider.getString(R.string.error_permissions))
                model.turnOffTunnel()
                return
            }

            val state = if (checked) Tunnel.State.UP else Tunnel.State.DOWN
            val newState = model.vpnProvider.setStateAsync(state)
            L.e { "New state $newState" }
        } catch (e: Throwable) {
            // ErrorMessages can yield null, in which case the message is formatted with an empty
            // detail.
            val error = ErrorMessages[e]
            val totalError =
                model.stringProvider.getString(
                    if (checked) R.string.error_up else R.string.error_down,
                    error ?: ""
                )
            L.e(e) { totalError }

            // Cancellation is logged but is neither reported to the user nor rethrown.
            if (e is CancellationException) {
                return
            }

            model.errors.emit(totalError)
        }
    }
}

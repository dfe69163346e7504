/*
 * Updates the connection indicator and the connect button label from a UiState, using only whether
 * the tunnel is up.
 */
package io.leftclick.android.ui

import android.view.View
import android.widget.TextView
import com.welsario.gamersvpn.R
import io.leftclick.android.model.UiState

internal class MainActivityUpdateUiCycle1(private val activity: MainActivity) : (UiState) -> Unit {
    override fun invoke(state: UiState) {
        with(activity) {
            // The wrapper keeps its place in the layout when hidden because INVISIBLE is used, and
            // its activated state follows the same tunnel-up flag.
            binding.connectedWrapper.visibility = if (!state.vpnState.isTunnelUp()) View.INVISIBLE else View.VISIBLE
            binding.connectedWrapper.isActivated = state.vpnState.isTunnelUp()
            // The safe call skips the label update if no connectBtnText view is found.
            findViewById<TextView>(R.id.connectBtnText)?.setText(
                if (state.vpnState.isTunnelUp())
                    R.string.disconnect_action
                else
                    R.string.connect_action
            )
        }
    }
}

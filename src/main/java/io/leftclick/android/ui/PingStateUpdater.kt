/*
 * Callback given to tryCheckPing: it sets the shared flag, switches vpnState to PING_CHECK, and
 * swaps the server arrow for a progress view with checking text.
 */
package io.leftclick.android.ui

import android.view.View
import com.welsario.gamersvpn.R
import io.leftclick.android.model.VpnState
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.update

class PingStateUpdater(private val pingStarted: Ref.BooleanRef,private val activity: MainActivity)  : () -> Unit {

    override operator fun invoke() {
        pingStarted.element = true
        activity.tunnelViewModel.state.update { it.copy(vpnState = VpnState.PING_CHECK) }
        // These are saved before being overwritten so that MainActivityOnServerButton2 can restore
        // the labels after the check.
        activity.prevServer = activity.binding.selectedServer.text.toString()
        activity.prevLocation = activity.binding.cityLocation.text.toString()

        activity.binding.serverArrow.visibility = View.GONE
        activity.binding.serverProgress.visibility = View.VISIBLE
        activity.binding.selectedServer.setText(R.string.checking_ping)
        activity.binding.cityLocation.setText(R.string.checking_ping_optional_text)
    }

}

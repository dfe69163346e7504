/*
 * Runs a ping check when the tunnel is down, then always opens ServerActivity for a result under
 * request code 123123.
 */
package io.leftclick.android.ui

import android.content.Intent
import android.view.View
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.update

class MainActivityOnServerButton2(private val activity: MainActivity) {
    suspend fun start() {
        if (!activity.tunnelViewModel.state.value.vpnState.isTunnelUp) {
            val pingStarted = Ref.BooleanRef()
            // Captured before tryCheckPing because PingStateUpdater overwrites vpnState with
            // PING_CHECK.
            val vpnState = activity.tunnelViewModel.state.value.vpnState
            activity.tunnelViewModel.tryCheckPing(PingStateUpdater(pingStarted, activity))

            // This is true only if tryCheckPing invoked the updater; the block then undoes its UI
            // changes and restores the saved state, server text and location.
            if (pingStarted.element) {
                activity.binding.serverArrow.visibility = View.VISIBLE
                activity.binding.serverProgress.visibility = View.GONE

                activity.tunnelViewModel.state.update { it.copy(vpnState = vpnState) }
                activity.binding.selectedServer.text = activity.prevServer
                activity.binding.cityLocation.text = activity.prevLocation
            }

        }
        activity.startActivityForResult(Intent(activity, ServerActivity::class.java), 123123)
    }

}

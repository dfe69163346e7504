/*
 * Handles a tap on the connect control: it hides the connection message overlay, then checks in
 * turn for a required update, network reachability, a ban and the activity's reconnect check. When
 * the device is offline, it builds a readable cause, logs a diagnostic error to the log and
 * Crashlytics, and shows toasts. If the checks pass, it launches MainActivityOnServerButton2 in
 * the activity's lifecycle scope.
 */
package io.leftclick.android.ui

import android.view.View
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import com.welsario.gamersvpn.R
import com.github.naixx.L
import com.google.firebase.crashlytics.FirebaseCrashlytics
import common.toast
import io.leftclick.android.util.Network
import io.leftclick.android.util.NetworkDiagnosticError
import kotlinx.coroutines.launch

class ConnectClickListener(private val activity: MainActivity) : View.OnClickListener {
    override fun onClick(view: View?) {
        activity.binding.connectionMessage.visibility = View.GONE
        activity.binding.transparentBg2.visibility = View.GONE
        // A required update comes first: the dialog is shown, and no network or ban checks run.
        if (activity.tunnelViewModel.needsUpdate) {
            activity.showUpdateDialog()
            return
        }
        if (!Network.isInternetConnected(activity)) {
            // Each failing condition adds its string with no separator. For example, airplane mode
            // on with Wi-Fi off gives the airplane text followed directly by the Wi-Fi text; only
            // the ends are trimmed later.
            var errorMessage = ""
            if (Network.isAirplaneModeOn(activity)) errorMessage += activity.getString(R.string.airplane_mode_enabled)
            if (!Network.isWifiEnabled(activity)) errorMessage += activity.getString(R.string.wifi_not_enabled)
            if (!Network.isMobileEnabled(activity)) errorMessage += activity.getString(R.string.mobile_data_not_enabled)
            val error = NetworkDiagnosticError(
                Network.isAirplaneModeOn(activity),
                Network.isWifiEnabled(activity),
                Network.isMobileEnabled(activity)
            )
            L.e(error)
            L.e(Network.networkDetails(activity))
            FirebaseCrashlytics.getInstance()
                .log("${Network.networkDetails(activity)}")
            FirebaseCrashlytics.getInstance()
                .recordException(error)

            activity.toast(R.string.network_error_message)
            // This is blank when none of the three conditions holds, so only the generic toast
            // appears.
            if (errorMessage.isNotBlank()) {
                Toast.makeText(activity, errorMessage.trim(), Toast.LENGTH_LONG).show()
            }
            // An offline tap goes on only while the tunnel is up; otherwise the handler ends here.
            if (!activity.tunnelViewModel.state.value.vpnState.isTunnelUp) return
        }

        if (activity.tunnelViewModel.banned) {
            activity.toast(R.string.error_message_403_banned)
        } else if (activity.checkCanConnect(true, activity.canReconnectCountryMillis) && !activity.isNonCancellableConnectionState) {
            activity.lifecycleScope.launch {
                MainActivityOnServerButton2(activity).start()
            }
        } else if (activity.isNonCancellableConnectionState) {
            activity.toast(R.string.checking_ping)
        }
    }
}

/*
 * Receives a boolean result and shows a short VPN permission denied toast when it is true; a false
 * result does nothing.
 */
package io.leftclick.android.ui

import android.widget.Toast
import androidx.activity.result.ActivityResultCallback
import com.welsario.gamersvpn.R

class VpnPermissionResultListener(private val activity: MainActivity) : ActivityResultCallback<Boolean> {
    override fun onActivityResult(denied: Boolean) {
        if (denied)
            Toast.makeText(
                activity,
                R.string.vpn_permission_denied,
                Toast.LENGTH_SHORT
            ).show()
    }
}

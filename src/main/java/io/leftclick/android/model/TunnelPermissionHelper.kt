/*
 * Asks for VPN consent through an activity-result launcher and forwards the outcome. Before
 * launching, a caller stores the wanted state in pendingTunnelUp. When the result returns, the
 * callback receives that target and whether RESULT_OK came back, and the pending value is cleared.
 */
package io.leftclick.android.model

import android.app.Activity
import android.net.VpnService

import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope

import kotlinx.coroutines.launch

class TunnelPermissionHelper(
    val activity: AppCompatActivity,
    private val setTunnelStateWithPermissionsResult: suspend (
        targetState: Boolean,
        grantedPermission: Boolean
    ) -> Unit
) {

    /**
     * Null means no request is outstanding, and results that arrive while it is null are ignored.
     */
    var pendingTunnelUp: Boolean? = null

    /**
     * Registration happens during construction, so the helper must be created before the activity
     * reaches STARTED.
     */
    val permissionActivityResultLauncher = activity.registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        pendingTunnelUp?.let {
            activity.lifecycleScope.launch {
                setTunnelStateWithPermissionsResult(it, result.resultCode == Activity.RESULT_OK)
            }
        }
        pendingTunnelUp = null
    }

    /** True when the system VPN consent is already in place. */
    fun isPermissionGranted() = VpnService.prepare(activity) == null
}

package io.leftclick.android.model

import android.app.Activity

import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope

import kotlinx.coroutines.launch

class TunnelPermissionHelper(
    private val activity: AppCompatActivity,
    private val setTunnelStateWithPermissionsResult: suspend (
        targetState: Boolean,
        grantedPermission: Boolean
    ) -> Unit
) {

    /**
     * Holds the requested state while the permission screen is open; null means no request is
     * pending.
     */
    private var pendingTunnelUp: Boolean? = null

    private val permissionActivityResultLauncher = activity.registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        pendingTunnelUp?.let {
            activity.lifecycleScope.launch {
                setTunnelStateWithPermissionsResult(it, result.resultCode == Activity.RESULT_OK)
            }
        }
        // Cleared on every result so a later result cannot reuse an old request.
        pendingTunnelUp = null
    }
}

/*
 * Starts a tunnel up or down request by first asking the system whether VPN consent is still
 * needed. Returns true when the consent screen was launched and false when the state was applied
 * directly.
 */
package io.leftclick.android.model

import android.net.VpnService

class SetTunnelStateAction(
    private val tunnelPermissionHelper: TunnelPermissionHelper,
    private val model: TunnelViewModel,
    private val checked: Boolean
) {

    suspend operator fun invoke(): Boolean {
        val intent = VpnService.prepare(tunnelPermissionHelper.activity)
        // A non-null intent means consent is missing. The requested state is stored on the helper
        // before the launch so it is available once consent is answered.
        if (intent != null) {
            tunnelPermissionHelper.pendingTunnelUp = checked
            tunnelPermissionHelper.permissionActivityResultLauncher.launch(intent)
            return true
        }
        // No prompt was needed, so approval is passed as true.
        model.setTunnelStateWithPermissionsResult(checked, true)
        return false
    }
}

suspend fun setTunnelState(helper: TunnelPermissionHelper, model: TunnelViewModel, checked: Boolean) =
    SetTunnelStateAction(helper, model, checked)()

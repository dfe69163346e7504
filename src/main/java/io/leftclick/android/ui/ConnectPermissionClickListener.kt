/*
 * On Android 13 and above, the tap first asks for notification permission, and
 * NotificationPermissionResultListener then calls onConnectButton; older versions connect straight
 * away.
 */
package io.leftclick.android.ui

import android.Manifest
import android.os.Build
import android.view.View

class ConnectPermissionClickListener(private val activity: MainActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            activity.requestPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
        } else {
            activity.onConnectButton()
        }
    }
}

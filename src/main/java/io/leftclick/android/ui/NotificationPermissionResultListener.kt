/*
 * Receives the notification permission result; a refusal only shows a toast, and connecting goes
 * on through onConnectButton either way.
 */
package io.leftclick.android.ui

import androidx.activity.result.ActivityResultCallback
import common.toast

class NotificationPermissionResultListener(private val activity: MainActivity) : ActivityResultCallback<Boolean> {
    override fun onActivityResult(isGranted: Boolean) {
        if (!isGranted) {
            activity.toast("Notifications are disabled")
        }
        activity.onConnectButton()
    }
}

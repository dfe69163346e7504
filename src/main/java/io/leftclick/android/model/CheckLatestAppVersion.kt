package io.leftclick.android.model

import com.github.naixx.L

import io.leftclick.android.util.RemoteConfig

suspend fun checkLatestAppVersion(model: TunnelViewModel) {
    // Falls back to the remote config value when the request fails
    val latestAppVersion = try {
        model.wire.latestAppVersion().toLong()
    } catch (e: Exception) {
        RemoteConfig.latestAppVersion
    }
    // Versions above 91 flag an update, whether the value came from the request or from
    // RemoteConfig.
    model.needsUpdate = latestAppVersion > 91L
    L.d("latestAppVersion = $latestAppVersion")
}

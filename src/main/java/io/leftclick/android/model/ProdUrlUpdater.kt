package io.leftclick.android.model

import com.github.naixx.L

import io.leftclick.android.App
import io.leftclick.android.util.RemoteConfig
import io.leftclick.android.util.UserKnobs
import io.leftclick.android.util.UserKnobs.ApiSource.REMOTE_CONFIG

/**
 * Only an API source of REMOTE_CONFIG takes the remote prodUrl; the prodUrl argument is logged but
 * never applied.
 */
fun updateProdUrl(prodUrl: String) {
    L.d("prodUrl = $prodUrl ${RemoteConfig.prodUrl}")
    when (UserKnobs.apiSource) {
        REMOTE_CONFIG -> {
            val config = RemoteConfig
            UserKnobs.apiUrl = config.prodUrl
            // Drop the current scope so it is rebuilt with the new API url
            with(App.inst) {
                scope?.close()
                scope = null
            }
        }
        else -> {}
    }
}

/*
 * Fetches the tunnel's config on the main dispatcher, asking the manager again when getConfig
 * returns null.
 */
package io.leftclick.android.model

import com.wireguard.config.Config
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun ObservableTunnel.getConfigAsync(): Config? = withContext(Dispatchers.Main.immediate) {
    getConfig() ?: manager.getTunnelConfig(this@getConfigAsync)
}

/*
 * Builds Koin parameters holding a new ShadowsocksVpnProvider, which wraps whatever
 * shadowsocksServiceConnection the activity holds at the moment of each call.
 */
package io.leftclick.android.ui

import io.leftclick.android.model.ShadowsocksVpnProvider
import org.koin.core.parameter.ParametersHolder
import org.koin.core.parameter.parametersOf

internal class MainActivityTunnelViewModel2(private val activity: MainActivity) : () -> ParametersHolder {
    override fun invoke(): ParametersHolder {
        return parametersOf(ShadowsocksVpnProvider(activity.shadowsocksServiceConnection))
    }
}

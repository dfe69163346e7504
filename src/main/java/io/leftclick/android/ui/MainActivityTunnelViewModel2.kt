package io.leftclick.android.ui

import androidx.transition.R
import io.leftclick.android.model.ShadowsocksVpnProvider
import org.koin.core.parameter.ParametersHolder

/**
 * Supplies the Koin parameters for TunnelViewModel: a ShadowsocksVpnProvider wrapping the
 * activity's current service connection.
 */
internal class MainActivityTunnelViewModel2(private val activity: MainActivity) : () -> ParametersHolder {
    override fun invoke(): ParametersHolder {
        return R.id.parametersOf(ShadowsocksVpnProvider(activity.shadowsocksServiceConnection))
    }
}

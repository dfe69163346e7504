/*
 * Builds a WireguardVpnProvider on the TunnelManager resolved from the Koin scope, so the provider
 * works through that manager.
 */
package io.leftclick.android

import io.leftclick.android.model.TunnelManager
import io.leftclick.android.model.WireguardVpnProvider
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object WireguardVpnProviderFactory : (Scope, ParametersHolder) -> WireguardVpnProvider {
	override fun invoke(scope: Scope, holder: ParametersHolder): WireguardVpnProvider {
		return WireguardVpnProvider(scope.get<TunnelManager>())
	}
}

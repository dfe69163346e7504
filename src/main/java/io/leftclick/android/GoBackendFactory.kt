/*
 * Creates the WireGuard GoBackend and registers the always-on callback that restores tunnels
 * through the scope's TunnelManager.
 */
package io.leftclick.android

import android.content.Context
import com.wireguard.android.backend.GoBackend
import kotlinx.coroutines.CoroutineScope
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object GoBackendFactory : (Scope, ParametersHolder) -> GoBackend {
	override fun invoke(scope: Scope, holder: ParametersHolder): GoBackend {
		val goBackend = GoBackend(scope.get<Context>())
		val coroutineScope = scope.get<CoroutineScope>()
		// The callback is set on the GoBackend class rather than on this instance, so each invoke
		// replaces it; it holds this scope and looks up TunnelManager only when triggered.
		GoBackend.setAlwaysOnCallback(AlwaysOnCallbackImpl(scope, coroutineScope))
		return goBackend
	}
}

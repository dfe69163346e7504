/*
 * Assembles the TunnelManager from the scope's ConfigStore, CoroutineScope, Context and WireGuard
 * Backend, then calls its onCreate before returning it.
 */
package io.leftclick.android

import android.content.Context
import com.wireguard.android.backend.Backend
import io.leftclick.android.configStore.ConfigStore
import io.leftclick.android.model.TunnelManager
import kotlinx.coroutines.CoroutineScope
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object TunnelManagerFactory : (Scope, ParametersHolder) -> TunnelManager {
	override fun invoke(scope: Scope, holder: ParametersHolder): TunnelManager {
		val configStore = scope.get<ConfigStore>()
		// Because onCreate runs inside also, no caller receives a manager that skipped it; the
		// Backend is looked up by its interface type.
		return TunnelManager(
			configStore,
			scope.get<CoroutineScope>(),
			scope.get<Context>(),
			scope.get<Backend>()
		).also { it.onCreate() }
	}
}

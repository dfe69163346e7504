/*
 * Builds a ShadowsocksPingProvider around the Wire service read from the App.inst singleton, not
 * from the Koin scope passed in.
 */
package io.leftclick.android

import io.leftclick.android.model.ShadowsocksPingProvider
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object ShadowsocksPingProviderFactory : (Scope, ParametersHolder) -> ShadowsocksPingProvider {
	override fun invoke(scope: Scope, holder: ParametersHolder): ShadowsocksPingProvider {
		return ShadowsocksPingProvider(App.inst.wire)
	}
}

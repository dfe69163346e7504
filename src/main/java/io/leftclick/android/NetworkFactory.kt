/*
 * Builds the Network helper around the Context taken from the Koin scope, returning a new instance
 * on every call.
 */
package io.leftclick.android

import android.content.Context
import io.leftclick.android.util.Network
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object NetworkFactory : (Scope, ParametersHolder) -> Network {
	override fun invoke(scope: Scope, holder: ParametersHolder): Network {
		return Network(scope.get<Context>())
	}
}

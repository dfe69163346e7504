/*
 * Creates a StringProvider over the scope's Context, returning a new instance on each call so
 * strings are read through that Context.
 */
package io.leftclick.android

import android.content.Context
import io.leftclick.android.util.StringProvider
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object StringProviderFactory : (Scope, ParametersHolder) -> StringProvider {
	override fun invoke(scope: Scope, holder: ParametersHolder): StringProvider {
		return StringProvider(scope.get<Context>())
	}
}

/*
 * Hands out the App's existing coroutine scope rather than creating one, so coroutines launched in
 * it live as long as that scope does.
 */
package io.leftclick.android

import kotlinx.coroutines.CoroutineScope
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class CoroutineScopeFactory(private val app: App) : Function2<Scope, ParametersHolder, CoroutineScope> {
	override fun invoke(scope: Scope, holder: ParametersHolder): CoroutineScope {
		return app.coroutineScope
	}
}

/*
 * Supplies ProcessRestart by returning a new ProcessRestartImpl on each call, taking nothing from
 * the scope or its parameters.
 */
package io.leftclick.android

import io.leftclick.android.model.ProcessRestart
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class ProcessRestartFactory(app: App) : Function2<Scope, ParametersHolder, ProcessRestart> {
	override fun invoke(scope: Scope, holder: ParametersHolder): ProcessRestart {
		return ProcessRestartImpl()
	}
}

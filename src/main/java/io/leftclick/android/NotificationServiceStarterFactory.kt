/*
 * Supplies the NotificationServiceStarter interface with its Android implementation, handing in
 * the scope's Context so callers can start and stop the stats service.
 */
package io.leftclick.android

import android.content.Context
import io.leftclick.android.model.NotificationServiceStarter
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object NotificationServiceStarterFactory : (Scope, ParametersHolder) -> NotificationServiceStarter {
	override fun invoke(scope: Scope, holder: ParametersHolder): NotificationServiceStarter {
		return NotificationServiceStarterImpl(scope.get<Context>())
	}
}

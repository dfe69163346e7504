/*
 * Exposes WorkManager's internal instance for the scope's Context; the result is typed nullable,
 * so consumers must handle null.
 */
package io.leftclick.android

import android.content.Context
import androidx.work.impl.WorkManagerImpl
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object WorkManagerFactory : (Scope, ParametersHolder) -> WorkManagerImpl? {
	override fun invoke(scope: Scope, holder: ParametersHolder): WorkManagerImpl? {
		return WorkManagerImpl.getInstance(scope.get<Context>())
	}
}

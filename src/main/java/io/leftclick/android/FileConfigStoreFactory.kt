/*
 * Creates a FileConfigStore from the Context found in the Koin scope, building a new instance on
 * each call.
 */
package io.leftclick.android

import android.content.Context
import io.leftclick.android.configStore.FileConfigStore
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object FileConfigStoreFactory : (Scope, ParametersHolder) -> FileConfigStore {
	override fun invoke(scope: Scope, holder: ParametersHolder): FileConfigStore {
		return FileConfigStore(scope.get<Context>())
	}
}

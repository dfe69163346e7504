/*
 * Returns the App's existing PreferenceDataStore, so every resolution gets that same store; the
 * override narrows the declared Any return type, and the suppressions allow referring to the
 * library-internal class.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_FUNCTION_RETURN_TYPE")

package io.leftclick.android

import androidx.datastore.preferences.core.PreferenceDataStore
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class PreferencesDataStoreFactory(private val app: App) : Function2<Scope, ParametersHolder, Any> {
  override fun invoke(scope: Scope, holder: ParametersHolder): PreferenceDataStore {
    return app.preferencesDataStore
  }
}

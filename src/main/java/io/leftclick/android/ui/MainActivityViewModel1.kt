/*
 * Resolves the activity's TunnelViewModel through Koin, tied to the activity's ViewModelStore,
 * creation extras and Koin scope, with constructor parameters supplied by the given lambda.
 */
package io.leftclick.android.ui

import androidx.activity.ComponentActivity
import io.leftclick.android.model.TunnelViewModel
import org.koin.android.ext.android.getKoinScope
import org.koin.androidx.viewmodel.resolveViewModel
import org.koin.core.parameter.ParametersHolder

internal class MainActivityViewModel1(
    private val activity: ComponentActivity,
    private val parameters: () -> ParametersHolder
) : () -> TunnelViewModel {
    override fun invoke(): TunnelViewModel {
        val parametersDefinition = parameters
        val viewModelStore = activity.viewModelStore
        val defaultViewModelCreationExtras = activity.defaultViewModelCreationExtras
        val koinScope = activity.getKoinScope()
        // With a null key and a null qualifier, the store keeps one TunnelViewModel for this
        // activity. If one already exists it is returned, and the parameters lambda only matters
        // when a new instance is created.
        return resolveViewModel(
            TunnelViewModel::class,
            viewModelStore,
            null,
            defaultViewModelCreationExtras,
            null,
            koinScope,
            parametersDefinition
        )
    }
}

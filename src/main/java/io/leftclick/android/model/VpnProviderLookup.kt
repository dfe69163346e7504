/*
 * Resolves the ShadowsocksVpnProvider from Koin and returns it typed as Any?. It uses the
 * component's own scope when the component is a KoinScopeComponent and the root scope otherwise.
 */
package io.leftclick.android.model

import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent

class VpnProviderLookup(private val component: KoinComponent) {
    operator fun invoke(): Any? {
        val scope = component.let {
            if (it is KoinScopeComponent) {
                it.scope
            } else {
                it.getKoin().scopeRegistry.rootScope
            }
        }
        return scope.get<ShadowsocksVpnProvider>(qualifier = null, parameters = null)
    }
}

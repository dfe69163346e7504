/*
 * Creates the Wire API service from the Koin-provided Retrofit builder, taking the base URL from
 * the apiUrl setting read at creation time, so a later URL change needs a new instance.
 */
package io.leftclick.android

import com.github.naixx.L
import io.leftclick.android.util.UserKnobs
import io.leftclick.network.Wire
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import retrofit2.Retrofit

object WireServiceFactory : (Scope, ParametersHolder) -> Wire {
    override fun invoke(scope: Scope, params: ParametersHolder): Wire {
        L.e("------------------------>")
        val apiUrl = UserKnobs.apiUrl
        return scope.get<Retrofit.Builder>()
            .baseUrl(apiUrl)
            .build().create(Wire::class.java)
    }
}

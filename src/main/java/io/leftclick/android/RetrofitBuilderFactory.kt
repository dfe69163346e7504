/*
 * Supplies a Retrofit builder that sends calls through the OkHttp client from the Koin scope and
 * parses JSON with Moshi, leaving the base URL for callers to set.
 */
package io.leftclick.android

import com.serjltt.moshi.adapters.Wrapped
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import okhttp3.OkHttpClient
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory

object RetrofitBuilderFactory : (Scope, ParametersHolder) -> Retrofit.Builder {
    override fun invoke(scope: Scope, params: ParametersHolder): Retrofit.Builder {
        val httpClient = scope.get<OkHttpClient>()
        // The Wrapped factory is checked before the reflective Kotlin adapter, which is added last
        // as a fallback, and asLenient accepts non-strict JSON.
        return Retrofit.Builder()
            .callFactory(httpClient)
            .addConverterFactory(
                MoshiConverterFactory.create(
                    Moshi.Builder()
                        .add(Wrapped.ADAPTER_FACTORY)
                        .addLast(KotlinJsonAdapterFactory())
                        .build()
                ).asLenient()
            )
    }
}

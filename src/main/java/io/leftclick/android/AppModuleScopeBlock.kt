/*
 * Registers the network stack in a Koin scope: an OkHttpClient, a Retrofit.Builder and the Wire
 * service, each built by its own factory and kept for the scope's lifetime.
 */
package io.leftclick.android

import io.leftclick.network.Wire
import okhttp3.OkHttpClient
import org.koin.dsl.ScopeDSL
import retrofit2.Retrofit

object AppModuleScopeBlock : (ScopeDSL) -> Unit {
	override fun invoke(dsl: ScopeDSL) {
		dsl.scoped<OkHttpClient>(definition = OkHttpClientFactory)
		dsl.scoped<Retrofit.Builder>(definition = RetrofitBuilderFactory)
		dsl.scoped<Wire>(definition = WireServiceFactory)
	}
}

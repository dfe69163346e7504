/*
 * Builds the app's OkHttp client for Koin. It reads the API URL, key, user agent and DNS-resolved
 * IP, and takes the proxy host and port from remote config only when the proxy setting is on. It
 * passes these to Wire.createOkHttpClient and adds Chucker and Stetho interceptors in its builder
 * block.
 */
package io.leftclick.android

import android.content.Context
import com.chuckerteam.chucker.api.ChuckerInterceptor
import com.facebook.stetho.okhttp3.StethoInterceptor
import com.github.naixx.L
import com.google.firebase.crashlytics.FirebaseCrashlytics
import io.leftclick.android.util.RemoteConfig
import io.leftclick.android.util.UserKnobs
import io.leftclick.network.Wire
import okhttp3.OkHttpClient
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object OkHttpClientFactory : (Scope, ParametersHolder) -> OkHttpClient {
    override fun invoke(scope: Scope, params: ParametersHolder): OkHttpClient {
        // The proxy flag is recorded as a Crashlytics key so crash reports show whether the proxy
        // was on.
        FirebaseCrashlytics.getInstance().setCustomKey("enableProxy", UserKnobs.enableProxy.toString())
        L.e("enableProxy = " + UserKnobs.enableProxy)
        val apiUrl = UserKnobs.apiUrl
        val apiKey = UserKnobs.apiKey
        val userAgent = App.USER_AGENT
        val dnsResolvedIp = RemoteConfig.dnsResolvedIp
        val proxy = if (UserKnobs.enableProxy) RemoteConfig.proxyHost else null
        // With the proxy off, the host is null and the port is 0.
        val proxyPort = if (UserKnobs.enableProxy) RemoteConfig.proxyPort.toInt() else 0


        return Wire.createOkHttpClient(apiUrl, apiKey, userAgent, dnsResolvedIp, proxy, proxyPort) {
            addInterceptor(ChuckerInterceptor(scope.get<Context>()))
            addNetworkInterceptor(StethoInterceptor())
        }
    }
}

/*
 * A Retrofit contract for the backend API, plus the OkHttp client it runs on. The suspend calls
 * cover creating and reading devices, assigning or dropping a device's server, the server list, a
 * reachability ping and the latest app version. createOkHttpClient adds the API key and user-agent
 * headers to every request. It can also route traffic through an HTTP proxy and point the API host
 * at a fixed address.
 */
package io.leftclick.network

import okhttp3.Dns
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.OkHttpClient
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.Proxy
import java.util.concurrent.TimeUnit

interface Wire {
    @POST("devices")
    suspend fun createDevice(@Body device: CreateDevice): Device

    @GET("devices/{uuid}")
    suspend fun getDevice(@Path("uuid") uuid: String): Device

    /**
     * Assigns the named server to the device and returns the device as it stands after the change.
     */
    @PUT("devices/{uuid}/server/{name}")
    suspend fun assignServerAndGetConfig(@Path("uuid") uuid: String, @Path("name") serverName: String): Device

    @DELETE("devices/{uuid}/server")
    suspend fun unassign(@Path("uuid") uuid: String)

    @GET("servers")
    suspend fun servers(): List<ServerConfig>

    /**
     * No body is read: the call either returns or throws, for example Retrofit's HttpException on
     * a non-2xx reply.
     */
    @GET("ping")
    suspend fun ping()

    @GET("app/version")
    suspend fun latestAppVersion(): Int

    companion object {
        fun createOkHttpClient(
            apiUrl: String?,
            apiKey: String?,
            userAgent: String,
            dnsResolvedIp: String?,
            proxy: String?,
            proxyPort: Int,
            block: OkHttpClient.Builder.() -> Unit,
        ): OkHttpClient {
            // The host part only. It is null when apiUrl is null or cannot be parsed, and then no
            // lookup matches it.
            val apiHost = apiUrl?.toHttpUrlOrNull()?.host
            // Defaults are set first and block is applied last, so block can override the
            // timeouts, proxy or DNS set here. A null apiKey sends an empty X-Api-Key header.
            return OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .writeTimeout(20, TimeUnit.SECONDS)
                .addInterceptor { chain ->
                    chain.proceed(
                        chain.request().newBuilder()
                            .header("X-Api-Key", apiKey.orEmpty())
                            .header("User-Agent", userAgent)
                            .build()
                    )
                }
                .apply {
                    // Left unresolved so the proxy resolves its own host at connect time;
                    // proxyPort is used only here.
                    if (!proxy.isNullOrBlank()) proxy(Proxy(Proxy.Type.HTTP, InetSocketAddress.createUnresolved(proxy, proxyPort)))
                    // The API host resolves to the configured address; other hosts use the system DNS.
                    if (!dnsResolvedIp.isNullOrBlank()) dns(object : Dns {
                        // When dnsResolvedIp is an IP literal, getByName parses it without a DNS
                        // query.
                        override fun lookup(hostname: String): List<InetAddress> =
                            if (hostname == apiHost) listOf(InetAddress.getByName(dnsResolvedIp))
                            else Dns.SYSTEM.lookup(hostname)
                    })
                }
                .apply(block)
                .build()
        }
    }
}

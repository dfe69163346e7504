// Stand-in for the app's backend API (the calls of io.leftclick.network.Wire): devices and servers kept in memory.
package host.api

import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.security.KeyPairGenerator
import java.security.SecureRandom
import java.time.Instant
import java.util.Base64

class ApiServer(port: Int = 0) {
    data class Shadowsocks(val port: Int, val method: String, val password: String)
    data class ServerEntry(
        val name: String, val country: String, val city: String, val premium: Boolean,
        val endpoint: String, val port: Int, val public_key: String, val shadowsocks: Shadowsocks,
    )

    private class Dev(
        val uuid: String, val address: String, val publicKey: String, val privateKey: String,
        val ssPassword: String, val createdAt: String,
    ) {
        var server: ServerEntry? = null
        var banned = false
        val premium = false
        var updatedAt = createdAt
    }

    private class Fail(val status: Int, val code: Int, message: String) : Exception(message)

    private val moshi = Moshi.Builder().addLast(KotlinJsonAdapterFactory()).build()
    private val json = moshi.adapter(Any::class.java).serializeNulls()
    private val servers = moshi.adapter<List<ServerEntry>>(Types.newParameterizedType(List::class.java, ServerEntry::class.java))
        .fromJson(ApiServer::class.java.getResourceAsStream("/servers.json")!!.reader().readText())!!
        .associateBy { it.name }.toMutableMap()
    private val devices = HashMap<String, Dev>()
    private val random = SecureRandom()
    private var addressCounter = 1
    private val http = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0).apply {
        createContext("/") { handle(it) }
    }

    val url = "http://127.0.0.1:${http.address.port}/"

    @Volatile
    var latestAppVersion = 91

    fun start() = http.start()

    fun stop() = http.stop(0)

    @Synchronized
    fun ban(uuid: String) {
        devices.getValue(uuid).banned = true
    }

    @Synchronized
    fun removeServer(name: String) {
        servers.remove(name)
    }

    @Synchronized
    fun addServer(server: ServerEntry) {
        servers[server.name] = server
    }

    @Synchronized
    private fun handle(ex: HttpExchange) {
        val (status, body) = try {
            if (ex.requestHeaders.getFirst("X-Api-Key").isNullOrBlank()) throw Fail(401, 1, "missing api key")
            200 to route(ex.requestMethod, ex.requestURI.path.trim('/').split('/'), ex)
        } catch (e: Fail) {
            e.status to mapOf("code" to e.code, "message" to e.message)
        } catch (e: Exception) {
            500 to mapOf("code" to 0, "message" to e.toString())
        }
        println("API ${ex.requestMethod} ${ex.requestURI.path} -> $status")
        val bytes = json.toJson(body).toByteArray()
        ex.responseHeaders.add("Content-Type", "application/json")
        ex.sendResponseHeaders(status, bytes.size.toLong())
        ex.responseBody.use { it.write(bytes) }
    }

    private fun route(method: String, p: List<String>, ex: HttpExchange): Any? = when {
        method == "POST" && p == listOf("devices") -> create(json.fromJson(ex.requestBody.reader().readText()) as Map<*, *>)
        method == "GET" && p.size == 2 && p[0] == "devices" -> device(p[1]).json()
        method == "PUT" && p.size == 4 && p[0] == "devices" && p[2] == "server" -> assign(device(p[1]), p[3])
        method == "DELETE" && p.size == 3 && p[0] == "devices" && p[2] == "server" ->
            device(p[1]).apply { server = null; updatedAt = now() }.json()
        method == "GET" && p == listOf("servers") -> servers.values.map {
            mapOf("name" to it.name, "country" to it.country, "city" to it.city, "premium" to it.premium,
                "endpoint" to it.endpoint, "port" to it.port)
        }
        method == "GET" && p == listOf("ping") -> emptyMap<String, Any>()
        method == "GET" && p == listOf("app", "version") -> latestAppVersion
        else -> throw Fail(404, 0, "no such endpoint")
    }

    private fun create(req: Map<*, *>): Any {
        val uuid = req["uuid"] as String
        if (uuid !in devices) {
            val keys = KeyPairGenerator.getInstance("X25519").generateKeyPair()
            val n = ++addressCounter
            devices[uuid] = Dev(
                uuid, "10.${n shr 16 and 255}.${n shr 8 and 255}.${n and 255}/32",
                last32(keys.public.encoded), last32(keys.private.encoded),
                Base64.getUrlEncoder().withoutPadding().encodeToString(ByteArray(12).also(random::nextBytes)), now(),
            )
        }
        return device(uuid).json()
    }

    private fun assign(d: Dev, name: String): Any {
        val s = servers[name] ?: throw Fail(502, 4, "server $name is gone")
        if (s.premium && !d.premium) throw Fail(400, 18, "premium server")
        if (d.server == s) throw Fail(400, 17, "server already assigned")
        d.server = s
        d.updatedAt = now()
        return d.json()
    }

    private fun device(uuid: String): Dev {
        val d = devices[uuid] ?: throw Fail(404, 2, "unknown device")
        if (d.banned) throw Fail(403, 3, "device banned")
        return d
    }

    private fun Dev.json() = mapOf(
        "uuid" to uuid, "address" to address, "public_key" to publicKey, "private_key" to privateKey,
        "ss_password" to ssPassword, "server" to (server ?: NO_SERVER), "active" to (server != null),
        "banned" to banned, "premium" to premium, "data" to 0, "premium_expire" to null, "online_at" to null,
        "created_at" to createdAt, "updated_at" to updatedAt,
    )

    // X25519 keys: the raw 32 bytes end both the X.509 and the PKCS#8 encodings.
    private fun last32(encoded: ByteArray) = Base64.getEncoder().encodeToString(encoded.copyOfRange(encoded.size - 32, encoded.size))

    private fun now() = Instant.now().toString()

    private companion object {
        val NO_SERVER = mapOf(
            "name" to "", "country" to "", "city" to "", "public_key" to "", "endpoint" to "", "port" to 0,
            "shadowsocks" to null,
        )
    }
}

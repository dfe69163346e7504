package io.leftclick.network

/**
 * The server assigned to a device, as nested in Device.
 */
data class Server(
    val name: String,
    val country: String,
    val city: String,
    val public_key: String,
    val endpoint: String,
    val port: Int,
    val shadowsocks: Shadowsocks?,
) {
    /**
     * The server's Shadowsocks settings; Server.shadowsocks holds null when the server sends none.
     */
    data class Shadowsocks(val port: Int, val method: String, val password: String)
}

/**
 * One entry of the server list.
 */
data class ServerConfig(
    val name: String,
    val country: String,
    val city: String,
    val premium: Boolean,
    val endpoint: String,
    val port: Int,
)

// Stand-in for the Shadowsocks core library: a proxy profile (server, port, cipher, password).
package com.github.shadowsocks.database

class Profile(val host: String, val remotePort: Int, val method: String) {
    var id = 0L
    var userOrder = 0L
    private var password = ""

    fun setPassword(password: String) {
        this.password = password
    }
}

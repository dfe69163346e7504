package io.leftclick.network

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.IOException
import java.net.InetAddress

/**
 * Round trip to host in milliseconds, rounded up. Throws IOException when the host does not
 * answer within 3 seconds.
 */
suspend fun ping(host: String): Long = withContext(Dispatchers.IO) {
    // Resolved before the clock starts, so DNS time is not counted.
    val address = InetAddress.getByName(host)
    val start = System.nanoTime()
    // isReachable tries ICMP or a TCP echo connection, depending on permissions.
    if (!address.isReachable(3000)) throw IOException("$host unreachable")
    (System.nanoTime() - start + 999_999) / 1_000_000
}

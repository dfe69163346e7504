// Stand-in for the Shadowsocks core library: traffic totals in bytes.
package com.github.shadowsocks.aidl

/**
 * Totals only; the library's class also carries rates.
 */
data class TrafficStats(val rxTotal: Long, val txTotal: Long)

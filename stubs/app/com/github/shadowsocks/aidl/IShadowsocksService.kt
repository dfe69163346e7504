// Stand-in for the Shadowsocks core library: the service as its connection sees it.
package com.github.shadowsocks.aidl

interface IShadowsocksService {
    /** Ordinal of the service's BaseService.State. */
    val state: Int
}

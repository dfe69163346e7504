/*
 * One suspend hook that App binds to its Shadowsocks ping provider.
 */
package com.github.shadowsocks.bg

interface PingProvider {
	suspend fun pingDelayed(recursed: Boolean)
}

package com.github.shadowsocks.bg

interface PingProvider {
	suspend fun pingDelayed(beginFrom2: Boolean)
}

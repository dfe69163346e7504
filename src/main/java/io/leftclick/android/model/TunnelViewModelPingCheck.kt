/*
 * Pings the servers at most once a day, giving up after 10 seconds, and records the time of each
 * attempt.
 */
package io.leftclick.android.model

import com.github.naixx.L
import io.leftclick.android.util.UserKnobs
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.withTimeoutOrNull
import java.time.Instant
import java.time.LocalDateTime
import java.time.ZoneId

class TunnelViewModelPingCheck(
	private val onPingStarted: () -> Unit,
	private val model: TunnelViewModel,
) {
	
	suspend fun CoroutineScope.execute() {
		L.e("pinging...")
		// With lastPingUpdate at 0 the last ping reads as 1970, which is before yesterday, so a
		// first run pings.
		val yesterday = LocalDateTime.now().minusDays(1)
		val lastPingDate = LocalDateTime.ofInstant(Instant.ofEpochMilli(UserKnobs.lastPingUpdate), ZoneId.systemDefault())
		val needsPing: Boolean = lastPingDate.isBefore(yesterday)
		
		if (!needsPing) return
		
		onPingStarted()

		val time = System.currentTimeMillis()
		L.e("Ping started")

		withTimeoutOrNull(10000) {
			with(TunnelViewModelPingServers(model)) {
				execute()
			}
		} ?: run {
			L.e("Ping check timeout!")
			model.dao.firstServer()?.let { model.currentServerCountry.value = it }
		}
		
		UserKnobs.lastPingUpdate = System.currentTimeMillis()
		L.e("---> Ping finished ${System.currentTimeMillis() - time}")
	}
	
}

/*
 * Pings the stored servers once, then selects the fastest server that matches the user's premium
 * status as currentServerCountry.
 */
package io.leftclick.android.model

import io.leftclick.android.util.sortedByPing
import kotlinx.coroutines.CoroutineScope
import io.leftclick.persistence.DbServer
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.buffer
import kotlinx.coroutines.flow.flatMapConcat
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.toCollection

class TunnelViewModelPingServers(private val model: TunnelViewModel) {

	private fun Flow<List<DbServer>>.filterServers() = NonBlankServersFlow(this)

	private fun Flow<List<DbServer>>.takeServers() = take(1)

	private fun Flow<List<DbServer>>.onEachServer(scope: CoroutineScope) = onEach { PingReset(model, scope)(it) }

	@OptIn(kotlinx.coroutines.ExperimentalCoroutinesApi::class)
	private fun Flow<List<DbServer>>.flatMapConcatPing() = flatMapConcat { PingFlow()(it) }

	private fun Flow<DbServer>.mapServerPings(scope: CoroutineScope) = PingDeferredFlow(this, scope, model)
	
	suspend fun CoroutineScope.execute() {
		
		// Takes only the first emitted list, runs it through NonBlankServersFlow and PingReset,
		// flattens it into single servers and awaits up to 16 buffered PingDeferredFlow results in
		// order; the collected list itself is not used.
		model.servers
			.filterServers()
			.takeServers()
			.onEachServer(this)
			.flatMapConcatPing()
			.mapServerPings(this)
			.buffer(16)
			.map { it.await() }
			.toCollection(mutableListOf())
		
		// The choice is made from rows read back from the database and sorted by sortedByPing; an
		// empty table leaves the selection unchanged.
		val sortedServers = model.dao.getAll()
			.first()
			.sortedByPing()
		
		// Prefer the fastest server whose premium flag matches the user's subscription
		model.currentServerCountry.value = sortedServers.firstOrNull { it.premium == model.hasPremium }
			?: sortedServers.firstOrNull() ?: return
	}
	
}

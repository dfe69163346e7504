/*
 * Turns the server list into a flow emitting each server in list order.
 */
package io.leftclick.android.model

import io.leftclick.persistence.DbServer
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf

class PingFlow {
	suspend operator fun invoke(servers: List<DbServer>): Flow<DbServer> = flowOf(*servers.toTypedArray())
}

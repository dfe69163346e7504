/*
 * Forwards a server list only if no server has a blank endpoint; other lists are dropped without
 * notice.
 */
package io.leftclick.android.model

import io.leftclick.persistence.DbServer
import kotlinx.coroutines.flow.FlowCollector

class NonBlankServersCollector(private val collector: FlowCollector<List<DbServer>>) : FlowCollector<List<DbServer>> {
    override suspend fun emit(value: List<DbServer>) {
        // An empty list passes.
        if (value.none { it.endpoint.isBlank() })
            collector.emit(value)
    }
}

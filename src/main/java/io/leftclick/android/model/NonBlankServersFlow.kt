/*
 * Wraps a flow of server lists so collectors see only lists whose endpoints are all non-blank, via
 * NonBlankServersCollector.
 */
package io.leftclick.android.model

import io.leftclick.persistence.DbServer
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class NonBlankServersFlow(private val upstream: Flow<List<DbServer>>) : Flow<List<DbServer>> {
    override suspend fun collect(collector: FlowCollector<List<DbServer>>) = upstream.collect(NonBlankServersCollector(collector))
}

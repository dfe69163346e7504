/*
 * The query filter runs lazily. Collecting this flow collects the upstream and passes every list
 * through ServerFilterCollector, so each instance filters by one fixed query.
 */
package io.leftclick.android.model

import io.leftclick.persistence.DbServer

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class ServerFilterFlow(private val upstream: Flow<List<DbServer>>, private val query: String) :
    Flow<List<DbServer>> {
    override suspend fun collect(collector: FlowCollector<List<DbServer>>) {
        upstream.collect(ServerFilterCollector(collector, query))
    }
}

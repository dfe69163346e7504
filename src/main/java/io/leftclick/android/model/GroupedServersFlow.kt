/*
 * Collecting this flow collects the upstream and routes every emitted list through
 * GroupedServersCollector, so subscribers receive only the one-per-city lists.
 */
package io.leftclick.android.model

import io.leftclick.persistence.DbServer

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class GroupedServersFlow(private val upstream: Flow<List<DbServer>>) :
    Flow<List<DbServer>> {
    override suspend fun collect(collector: FlowCollector<List<DbServer>>) {
        upstream.collect(GroupedServersCollector(collector))
    }
}

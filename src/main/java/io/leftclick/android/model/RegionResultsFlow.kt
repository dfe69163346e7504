/*
 * A cold flow that turns each upstream server list into RegionResults; every collect call starts a
 * new upstream collection.
 */
package io.leftclick.android.model

import io.leftclick.android.ui.RegionResults
import io.leftclick.persistence.DbServer

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class RegionResultsFlow(private val upstream: Flow<List<DbServer>>) :
    Flow<RegionResults> {
    override suspend fun collect(collector: FlowCollector<RegionResults>) {
        upstream.collect(RegionResultsCollector(collector))
    }
}

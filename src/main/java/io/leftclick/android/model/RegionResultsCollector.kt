/*
 * Adapts a RegionResults collector into one that accepts server lists, so RegionResultsFlow can
 * map each upstream list without an intermediate operator.
 */
package io.leftclick.android.model

import io.leftclick.android.ui.RegionResults
import io.leftclick.persistence.DbServer

import kotlinx.coroutines.flow.FlowCollector

/**
 * Wraps each emitted server list in [RegionResults].
 */
internal class RegionResultsCollector(
    private val downstream: FlowCollector<RegionResults>
) : FlowCollector<List<DbServer>> {
    override suspend fun emit(value: List<DbServer>) {
        downstream.emit(RegionResults(value))
    }
}

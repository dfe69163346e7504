/*
 * Pairs each emitted server list with the fixed query as a SearchResults value and forwards it, so
 * downstream can tell which query produced the list.
 */
package io.leftclick.android.model

import io.leftclick.android.ui.SearchResults
import io.leftclick.persistence.DbServer

import kotlinx.coroutines.flow.FlowCollector

class SearchResultsCollector(
    private val downstream: FlowCollector<SearchResults>,
    private val query: String,
) : FlowCollector<List<DbServer>> {
    override suspend fun emit(value: List<DbServer>) {
        val result = SearchResults(query, value)

        downstream.emit(result)
    }
}

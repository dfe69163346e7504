/*
 * Turns an upstream flow of server lists into a flow of SearchResults tagged with one query. Each
 * collect starts a new upstream collection wrapped in SearchResultsCollector.
 */
package io.leftclick.android.model

import io.leftclick.android.ui.SearchResults
import io.leftclick.persistence.DbServer

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class SearchResultsFlow(
    private val upstream: Flow<List<DbServer>>,
    private val query: String,
) : Flow<SearchResults> {
    override suspend fun collect(collector: FlowCollector<SearchResults>) {
        upstream.collect(SearchResultsCollector(collector, query))
    }
}

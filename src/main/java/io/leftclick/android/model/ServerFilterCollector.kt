/*
 * Narrows each emitted server list to servers whose city or displayed country name contains the
 * query, ignoring case, and forwards the result.
 */
package io.leftclick.android.model

import io.leftclick.android.util.displayCountry
import io.leftclick.persistence.DbServer

import kotlinx.coroutines.flow.FlowCollector

class ServerFilterCollector(
    private val downstream: FlowCollector<List<DbServer>>,
    private val query: String,
) : FlowCollector<List<DbServer>> {
    override suspend fun emit(value: List<DbServer>) {
        // A list with no matches is still emitted as an empty list, which replaces the previous
        // result downstream.
        val result = value.filter {
            it.city.contains(query, ignoreCase = true) ||
                    it.displayCountry
                        .contains(query, ignoreCase = true)
        }

        downstream.emit(result)
    }
}

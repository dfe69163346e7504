/*
 * Thins each emitted server list to one randomly chosen server per city within each country, then
 * forwards the reduced list to the wrapped collector.
 */
package io.leftclick.android.model

import io.leftclick.persistence.DbServer

import java.util.Locale

import kotlinx.coroutines.flow.FlowCollector

class GroupedServersCollector(private val downstream: FlowCollector<List<DbServer>>) :
    FlowCollector<List<DbServer>> {
    override suspend fun emit(value: List<DbServer>) {
        // City names are compared after lowercasing with Locale.ROOT, so "Paris" and "paris" in
        // one country collapse to one entry. The same city name in two countries stays separate.
        // Output keeps the first-seen order of countries, then of cities.
        val result = value.groupBy { it.country }
            .flatMap { (_, servers) ->
                servers.groupBy { server ->
                    server.city.lowercase(Locale.ROOT)
                }
                    .map { (_, serversPerCity) ->
                        serversPerCity.random()
                    }
            }

        downstream.emit(result)
    }
}

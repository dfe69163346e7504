/*
 * Turns a flow of deferred pings into their results, collecting upstream through an
 * AwaitPingCollector that awaits each in turn.
 */
package io.leftclick.android.model

import kotlinx.coroutines.Deferred
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class AwaitPingFlow(private val upstream: Flow<Deferred<Unit?>>) : Flow<Unit?> {
    override suspend fun collect(collector: FlowCollector<Unit?>) {
        upstream.collect(AwaitPingCollector(collector))
    }
}

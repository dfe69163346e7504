/*
 * Suspends on each incoming deferred ping and forwards its result downstream, so results arrive in
 * upstream order.
 */
package io.leftclick.android.model

import kotlinx.coroutines.Deferred
import kotlinx.coroutines.flow.FlowCollector

class AwaitPingCollector(private val collector: FlowCollector<Unit?>) : FlowCollector<Deferred<Unit?>> {
    override suspend fun emit(value: Deferred<Unit?>) {
        collector.emit(value.await())
    }
}

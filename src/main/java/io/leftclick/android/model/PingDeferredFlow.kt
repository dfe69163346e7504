/*
 * Maps servers to deferred pings by collecting upstream through a PingDeferredCollector; pings are
 * launched in the given scope, not the collecting coroutine.
 */
package io.leftclick.android.model

import io.leftclick.persistence.DbServer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class PingDeferredFlow(
  private val upstream: Flow<DbServer>,
  private val scope: CoroutineScope,
  private val model: TunnelViewModel
) : Flow<Deferred<Unit?>> {
  override suspend fun collect(collector: FlowCollector<Deferred<Unit?>>) {
    upstream.collect(PingDeferredCollector(collector, scope, model))
  }
}

/*
 * For each server, starts an async ping in the given scope and emits its Deferred at once, so
 * pings run concurrently while downstream decides when to await them. A ping runs only while the
 * VPN provider is uninitialized or its tunnel is down, and a result is stored through the DAO by
 * city. Failures are caught, logged and, for HTTP errors, turned into user messages on the model's
 * error flow.
 */
package io.leftclick.android.model

import com.welsario.gamersvpn.R
import com.github.naixx.L
import com.wireguard.android.backend.Tunnel
import io.leftclick.android.util.apiError
import io.leftclick.network.ping
import io.leftclick.persistence.DbServer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.FlowCollector
import retrofit2.HttpException

class PingDeferredCollector(private val collector: FlowCollector<Deferred<Unit?>>,
  private val scope: CoroutineScope,
  private val model: TunnelViewModel)
  : FlowCollector<DbServer> {
  override suspend fun emit(value: DbServer) {
    val server = value
    val deferred = scope.async {
      L.e("pinging... ${server.endpoint}")
      val failure = try {
        // Only ping while the VPN is not initialized or its tunnel is down
        if (!model.vpnProvider.isInitialized() || model.vpnProvider.state() == Tunnel.State.DOWN) {
          ping(server.endpoint).let {
            model.dao.updatePing(server.city, it)
            L.e("pinging... ${server.endpoint} = $it ms")
          }
        }
        null
      } catch (e: Throwable) {
        L.e(e)
        if (e is HttpException) {
          val error = e.apiError()
          // Error code 18 from the parsed API error body takes priority over the HTTP status code.
          if (error != null && error.code == 18) {
            model.errors.tryEmit(model.stringProvider.getString(R.string.error_message_403_premium))
          } else
            if (e.code() == 403) {
              model.banned = true
              model.errors.tryEmit(model.stringProvider.getString(R.string.error_message_403_banned))
            } else
              if (e.code() >= 400) {
                model.errors.tryEmit(model.stringProvider.getString(R.string.error_message_403_banned))
              }
        }
        e
      }
      failure?.let { L.e("${server.endpoint} $it") }
    }
    collector.emit(deferred)
  }

}

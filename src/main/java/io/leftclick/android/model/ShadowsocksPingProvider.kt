/*
 * Checks the proxy link by pinging through the wire after a delay, with two quick retries on
 * failure. If the first cycle fails, one second cycle runs with a shorter wait. If that also
 * fails, a toast is shown and a reload broadcast goes to the app's own package.
 */
package io.leftclick.android.model

import android.content.Intent
import android.widget.Toast
import com.welsario.gamersvpn.R
import com.github.naixx.L
import com.github.shadowsocks.Core
import com.github.shadowsocks.bg.PingProvider
import io.leftclick.android.App
import io.leftclick.network.Wire
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlin.time.DurationUnit
import kotlin.time.toDuration

class ShadowsocksPingProvider(val wire: Wire): PingProvider {

  override suspend fun pingDelayed(recursed: Boolean) {
    // In the worst case this gives 2 min + 5 s + 10 s, then 1 min + 5 s + 10 s, about 3.5 minutes
    // before the reload.
    val delay = if (!recursed) 2.toDuration(DurationUnit.MINUTES) else 1.toDuration(DurationUnit.MINUTES)
    try {
      L.d("[ping] Delaying ping $delay")
      delay(delay)
      wire.ping()
      return
    } catch (e: Exception) {
      L.e(e, "[ping] Error delaying $delay")
    }
    val delay2 = 5.toDuration(DurationUnit.SECONDS)
    delay(delay2)
    try {
      wire.ping()
      return
    } catch (e: Exception) {
      L.e(e, "[ping] Error delaying $delay2")
    }
    val delay3 = 10.toDuration(DurationUnit.SECONDS)
    delay(delay3)
    try {
      wire.ping()
      return
    } catch (e: Exception) {
      L.e(e, "[ping] Error delaying $delay3")
    }
    if (!recursed) {
      L.d("[ping] Second cycle")
      // Passing true sends the next failure to the else branch, so there is never a third cycle.
      pingDelayed(true)
    } else {
      L.e("[ping] Reconnecting service")
      // The toast is launched on the main dispatcher because toasts must be shown from the main
      // thread.
      GlobalScope.launch(Dispatchers.Main.immediate) {
        Toast.makeText(App.inst, R.string.detecting_unstable_vpn_connection_reconnecting, Toast.LENGTH_SHORT).show()
      }
      Core.app.sendBroadcast(Intent("com.github.shadowsocks.RELOAD").setPackage(Core.app.packageName))
    }
  }
}

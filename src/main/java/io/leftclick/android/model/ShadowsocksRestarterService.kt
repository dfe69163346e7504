/*
 * Restarts the proxy service on the IntentService worker thread: it broadcasts a close to its own
 * package, sleeps 200 ms, then starts the service again.
 */
package io.leftclick.android.model

import android.app.IntentService
import android.content.Intent
import com.github.naixx.L
import com.github.shadowsocks.Core

class ShadowsocksRestarterService : IntentService("ShadowsocksRestarterService") {

  override fun onHandleIntent(intent: Intent?) {
    L.e("[ping] ShadowsocksRestarterService restarting")
    Core.app.sendBroadcast(Intent("com.github.shadowsocks.CLOSE").setPackage(Core.app.packageName))
    L.e("[ping] stopped")
    Thread.sleep(200)
    Core.startService()
    L.e("[ping] started")
  }
}

/*
 * Foreground service that shows live tunnel traffic in its notification. onCreate puts the
 * notification in the foreground and opens the ShadowsocksServiceConnection. Each start command
 * cancels any earlier polling job and launches a new one in lifecycleScope. That job reads byte
 * counts once a second, from the Shadowsocks connection when its state is UP and otherwise from
 * the WireGuard tunnel named main_tunnel, and hands them to NotificationHelper. onDestroy releases
 * the wake lock and disconnects.
 */
package io.leftclick.android.model

import android.content.Intent
import android.os.IBinder
import android.os.PowerManager

import androidx.lifecycle.LifecycleService
import androidx.lifecycle.lifecycleScope

import com.github.naixx.L
import com.wireguard.android.backend.Tunnel

import io.leftclick.android.util.UserKnobs

import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class NotificationStatsService : LifecycleService(), KoinComponent {
    private val notificationHelper: NotificationHelper by lazy { NotificationHelper(this) }
    val manager: TunnelManager by inject()


    private val shadowsocksServiceConnection by lazy { ShadowsocksServiceConnection() }
    private val wakeLock: PowerManager.WakeLock by lazy {
        val powerManager =
            getSystemService(POWER_SERVICE) as PowerManager

        powerManager.newWakeLock(
            PowerManager.PARTIAL_WAKE_LOCK,
            "MyApp::GuardianWakelockTag"
        )
    }

    private var statsJob: Job? = null

    /**
     * Binding is not offered; super still runs so the lifecycle sees the event.
     */
    override fun onBind(intent: Intent): IBinder? {
        super.onBind(intent)
        return null
    }

    override fun onCreate() {
        super.onCreate()
        L.e("Starting service")
        startForeground(
            4215,
            notificationHelper.getOngoingNotification().build()
        )
        shadowsocksServiceConnection.connect(this)

    }

    override fun onDestroy() {
        super.onDestroy()
        // Releasing a reference-counted wake lock that is not held throws, hence the check.
        if (wakeLock.isHeld) wakeLock.release()
        shadowsocksServiceConnection.disconnect(this)
        L.e("Destroying service")
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        super.onStartCommand(intent, flags, startId)
        L.d("onStartCommand ${intent?.action}")
        // Cancelling first keeps just one polling loop alive across repeated start commands.
        statsJob?.cancel()
        statsJob = lifecycleScope.launch {
            // Timed acquire: the lock lets go on its own after 100 ms.
            wakeLock.acquire(100)
            while (isActive) {
                val (download, upload) =
                    if (shadowsocksServiceConnection.state.value == Tunnel.State.UP) shadowsocksServiceConnection.stats.value
                    else {
                        val tunnels = manager.tunnels.await()
                        // Without a tunnel of that name, this pass posts nothing and the loop goes
                        // round again.
                        val tunnel = tunnels["main_tunnel"] ?: continue
                        val statistics = manager.getTunnelStatistics(tunnel)
                        // Takes the received and sent bytes of the first peer; a missing peer
                        // gives null, which becomes 0 to 0.
                        statistics.peers().map { peer ->
                            statistics.peer(peer)?.let { it.rxBytes to it.txBytes }
                        }.firstOrNull()
                    } ?: (0L to 0L)

                if (UserKnobs.lastConnectTime().toLong() > 0) {
                    notificationHelper.update(download, upload)
                } else{
                    notificationHelper.update(0, 0)
                }
                delay(1000)
            }
        }
        // The system recreates the service if it is killed; each start command replaces the polling
        // loop.
        return START_STICKY
    }
}

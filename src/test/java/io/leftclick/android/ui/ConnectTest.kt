package io.leftclick.android.ui

import android.Manifest
import android.app.Activity
import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import android.net.ConnectivityManager
import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.welsario.gamersvpn.R
import com.wireguard.android.backend.Backend
import io.leftclick.android.AppTest
import io.leftclick.android.model.NotificationStatsService
import io.leftclick.android.model.VpnState
import io.leftclick.android.util.formatBytes
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowVpnService

@RunWith(RobolectricTestRunner::class)
class ConnectTest : AppTest() {
    private val app get() = RuntimeEnvironment.getApplication()
    private lateinit var main: MainActivity
    private val vm get() = main.tunnelViewModel
    private val backend get() = GlobalContext.get().get<Backend>()
    private val pinger get() = WorkManager.getInstance(app).getWorkInfosByTag("io.leftclick.android.constraints.SendDevicePeriodicWorker").get()

    private fun start() {
        main = startMain()
        assertTrue(pumpUntil { runBlocking { vm.dao.firstServer() } != null })
    }

    /** Taps connect; the first time the notification permission is asked for and granted as the system would. */
    private fun tapConnect() {
        main.binding.connectBtn.root.performClick()
        shadowOf(main).nextStartedActivityForResult?.intent?.let { ask ->
            shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
            shadowOf(main).receiveResult(ask, Activity.RESULT_OK, Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", arrayOf(Manifest.permission.POST_NOTIFICATIONS))
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", intArrayOf(0)))
        }
        pump(300)
    }

    @Test
    fun connectBringsTunnelCountersAndNotificationUpThenDisconnectAndCooldownRefusesQuickReconnect() {
        start()
        val seen = mutableListOf<VpnState>()
        main.lifecycleScope.launch { vm.state.collect { if (seen.lastOrNull() != it.vpnState) seen += it.vpnState } }
        tapConnect()
        assertTrue(pumpUntil { vm.state.value.vpnState == VpnState.CONNECTED })
        assertEquals(listOf(VpnState.NOT_CONNECTED, VpnState.PING_CHECK, VpnState.CONNECTING, VpnState.CONNECTED), seen)
        assertEquals(setOf("main_tunnel"), backend.runningTunnelNames)
        assertTrue(pinger.any { it.state == WorkInfo.State.ENQUEUED || it.state == WorkInfo.State.RUNNING })

        assertTrue(pumpUntil { shadowOf(app).peekNextStartedService() != null })
        val started = shadowOf(app).nextStartedService
        assertEquals(NotificationStatsService::class.java.name, started.component!!.className)
        val service = Robolectric.buildService(NotificationStatsService::class.java, started).create().startCommand(0, 1)
        val zero = "Download: ${app.formatBytes(0)}, Upload: ${app.formatBytes(0)}"
        fun notice() = shadowOf(app.getSystemService(NotificationManager::class.java)).getNotification(4215)?.extras
        assertTrue(pumpUntil { notice()?.getCharSequence(Notification.EXTRA_TEXT)?.let { it.startsWith("Download: ") && it != zero } == true })
        assertEquals(main.getString(R.string.notifications_title), notice()!!.getCharSequence(Notification.EXTRA_TITLE))
        val counter = main.binding.downloadingSpeed.text.toString()
        pump(1100)
        with(main.binding) {
            assertEquals(main.getString(R.string.connected), connected.text.toString())
            assertNotEquals(counter, downloadingSpeed.text.toString())
            assertTrue(downloadingSpeed.isActivated && uploadingSpeed.isActivated)
            assertEquals(View.VISIBLE, connectedTime.visibility)
            assertTrue(connectedTime.text.matches(Regex("0m:\\d+s")))
        }

        tapConnect()
        assertTrue(pumpUntil { vm.state.value.vpnState == VpnState.NOT_CONNECTED })
        tapConnect() // within 10 s of the connect
        assertTrue(ShadowToast.getTextOfLatestToast().matches(Regex("Please wait \\d+ seconds? before connecting again.")))
        assertEquals(NotificationStatsService::class.java.name, shadowOf(app).nextStoppedService.component!!.className)
        service.destroy()
        pump(1500)
        assertEquals(VpnState.NOT_CONNECTED, vm.state.value.vpnState)
        assertEquals(emptySet<String>(), backend.runningTunnelNames)
        assertEquals(0L, vm.state.value.downloaded)
        assertEquals(app.formatBytes(0), main.binding.downloadingSpeed.text.toString())
        assertTrue(pinger.all { it.state == WorkInfo.State.CANCELLED })
    }

    @Test
    fun deniedVpnConsentReportsErrorAndWithoutNetworkReasonsShowAndNothingToggles() {
        start()
        ShadowVpnService.setPrepareResult(Intent("android.net.vpn.PREPARE"))
        tapConnect()
        assertTrue(pumpUntil { shadowOf(main).peekNextStartedActivityForResult() != null })
        val ask = shadowOf(main).nextStartedActivityForResult
        assertEquals("android.net.vpn.PREPARE", ask.intent.action)
        shadowOf(main).receiveResult(ask.intent, Activity.RESULT_CANCELED, null)
        assertTrue(pumpUntil { ShadowToast.showedToast(main.getString(R.string.error_permissions)) })
        assertTrue(pumpUntil { vm.state.value.vpnState == VpnState.NOT_CONNECTED })
        assertEquals(emptySet<String>(), backend.runningTunnelNames)

        val cm = shadowOf(app.getSystemService(ConnectivityManager::class.java))
        app.getSystemService(ConnectivityManager::class.java).allNetworks.forEach(cm::removeNetwork)
        tapConnect()
        assertTrue(ShadowToast.showedToast(main.getString(R.string.network_error_message)))
        assertEquals("Wi-Fi is off. Mobile data is off.", ShadowToast.getTextOfLatestToast())
        pump(1000)
        assertEquals(VpnState.NOT_CONNECTED, vm.state.value.vpnState)
        assertEquals(emptySet<String>(), backend.runningTunnelNames)
    }
}

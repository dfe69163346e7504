/*
 * Robolectric tests of the connect button on MainActivity. The first test runs a full connect
 * through the notification-permission and VPN-consent prompts, checking the state order, tunnel,
 * counters, notification, periodic worker and quick-reconnect cooldown. Other tests cover a denied
 * consent, a tap with no network, and the connecting animation after the screen is destroyed.
 * Prompts are answered by taking the activity's next started-for-result request and feeding a
 * result back to it. Tunnel names come from the Koin-held WireGuard Backend, and the worker's
 * state comes from WorkManager by tag.
 */
package io.leftclick.android.ui

import android.Manifest
import android.app.Activity
import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import android.net.ConnectivityManager
import androidx.lifecycle.lifecycleScope
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.welsario.gamersvpn.R
import com.wireguard.android.backend.Backend
import io.leftclick.android.AppTest
import io.leftclick.android.model.NotificationStatsService
import io.leftclick.android.model.VpnState
import io.leftclick.android.util.formatBytes
import kotlinx.coroutines.job
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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
    private val tunnels get() = GlobalContext.get().get<Backend>().runningTunnelNames
    /**
     * Periodic workers tagged with the SendDevicePeriodicWorker class name, read through
     * WorkManager.
     */
    private val pinger get() = WorkManager.getInstance(app).getWorkInfosByTag("io.leftclick.android.constraints.SendDevicePeriodicWorker").get()

    private fun start() {
        main = startMain()
        assertTrue(pumpUntil { runBlocking { vm.dao.firstServer() } != null })
    }

    private fun tap() = main.binding.connectBtn.root.performClick().also { pump(300) }

    /** Answers the system's VPN consent screen, which opens after the ping check. */
    private fun answerVpnConsent(ok: Boolean) {
        assertTrue(pumpUntil { shadowOf(main).peekNextStartedActivityForResult() != null })
        // Consent is marked as given before the result arrives, so any later prepare check finds
        // it.
        if (ok) ShadowVpnService.setPrepareResult(null)
        shadowOf(main).receiveResult(shadowOf(main).nextStartedActivityForResult.intent, if (ok) Activity.RESULT_OK else Activity.RESULT_CANCELED, null)
    }

    @Test
    fun connectBringsTunnelCountersAndNotificationUpThenDisconnectAndCooldownRefusesQuickReconnect() {
        start()
        val seen = mutableListOf<VpnState>()
        // Appends a state only when it differs from the last one, so repeated emissions of the
        // same state, such as counter updates, leave a single entry.
        main.lifecycleScope.launch { vm.state.collect { if (seen.lastOrNull() != it.vpnState) seen += it.vpnState } }
        main.binding.connectBtn.root.performClick()
        // Without the notification permission, the first tap asks for it before anything else.
        val ask = shadowOf(main).nextStartedActivityForResult.intent // notification permission, granted
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        // These extras are the ones a platform permission request returns; 0 is
        // PackageManager.PERMISSION_GRANTED.
        shadowOf(main).receiveResult(ask, Activity.RESULT_OK, Intent()
            .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", arrayOf(Manifest.permission.POST_NOTIFICATIONS))
            .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", intArrayOf(0)))
        answerVpnConsent(true)
        assertTrue(pumpUntil { vm.state.value.vpnState == VpnState.CONNECTED })
        assertEquals(listOf(VpnState.NOT_CONNECTED, VpnState.PING_CHECK, VpnState.CONNECTING, VpnState.CONNECTED), seen)
        assertEquals(setOf("main_tunnel"), tunnels)
        // While connected, the periodic device worker is scheduled or running.
        assertTrue(pinger.any { it.state == WorkInfo.State.ENQUEUED || it.state == WorkInfo.State.RUNNING })

        assertTrue(pumpUntil { shadowOf(app).peekNextStartedService() != null })
        val started = shadowOf(app).nextStartedService
        assertEquals(NotificationStatsService::class.java.name, started.component!!.className)
        // Robolectric records the start without running the service, so the test builds the
        // service from the captured intent.
        val service = Robolectric.buildService(NotificationStatsService::class.java, started).create().startCommand(0, 1)
        service.startCommand(0, 2).also { pump(100) } // a second start keeps one polling loop
        assertEquals(1, service.get().lifecycleScope.coroutineContext.job.children.count())
        val zero = app.formatBytes(0)
        val nm = shadowOf(app.getSystemService(NotificationManager::class.java))
        // Reads the text of notification 4215. When the notification is absent, the template
        // yields the string "null", which fails the check below.
        fun notice() = "${nm.getNotification(4215)?.extras?.getCharSequence(Notification.EXTRA_TEXT)}"
        // Waits until the notification reports some traffic.
        assertTrue(pumpUntil { notice().startsWith("Download: ") && notice() != "Download: $zero, Upload: $zero" })
        val counter = main.binding.downloadingSpeed.text.toString()
        // Gives the speed counter and the timer more than a second to change.
        pump(1100)
        assertEquals(main.getString(R.string.connected), main.binding.connected.text.toString())
        assertNotEquals(counter, main.binding.downloadingSpeed.text.toString())
        // Under a minute connected, the timer reads 0m: followed by the seconds, such as 0m:2s.
        assertTrue(main.binding.connectedTime.text.matches(Regex("0m:\\d+s")))
        assertTrue(main.binding.connectedTime.isShown && main.binding.downloadingSpeed.isShown)

        tap()
        assertTrue(pumpUntil { vm.state.value.vpnState == VpnState.NOT_CONNECTED })
        tap() // within 10 s of the connect
        // The regex accepts both "second" and "seconds".
        assertTrue(ShadowToast.getTextOfLatestToast().matches(Regex("Please wait \\d+ seconds? before connecting again.")))
        // Disconnecting stops the notification stats service.
        assertEquals(NotificationStatsService::class.java.name, shadowOf(app).nextStoppedService.component!!.className)
        // The test built the service, so the test destroys it.
        service.destroy()
        pump(1500)
        assertEquals(VpnState.NOT_CONNECTED, vm.state.value.vpnState)
        assertEquals(emptySet<String>(), tunnels)
        // The counters reset to zero bytes and the speed view hides.
        assertEquals(zero, main.binding.downloadingSpeed.text.toString())
        assertFalse(main.binding.downloadingSpeed.isShown)
        // Disconnecting cancels the periodic worker.
        assertTrue(pinger.all { it.state == WorkInfo.State.CANCELLED })
    }

    @Test
    fun deniedVpnConsentIsReportedOnceAndWithoutNetworkTheReasonsShowAndNothingToggles() {
        // Granted beforehand, so the first tap goes straight to the ping check and VPN consent.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        start()
        tap()
        val toasts = ShadowToast.shownToastCount()
        answerVpnConsent(false)
        assertTrue(pumpUntil { vm.state.value.vpnState == VpnState.NOT_CONNECTED })
        pump(1000)
        // Exactly one toast appears for the denial: the permissions error.
        assertEquals(toasts + 1, ShadowToast.shownToastCount())
        assertEquals(main.getString(R.string.error_permissions), ShadowToast.getTextOfLatestToast())

        val cm = app.getSystemService(ConnectivityManager::class.java)
        // Removing every network makes the connectivity manager report none.
        cm.allNetworks.forEach(shadowOf(cm)::removeNetwork)
        tap()
        assertTrue(ShadowToast.showedToast(main.getString(R.string.network_error_message)))
        // A second toast gives the reasons, here that Wi-Fi and mobile data are both off.
        assertTrue(ShadowToast.showedToast("Wi-Fi is off. Mobile data is off."))
        pump(1000)
        assertEquals(VpnState.NOT_CONNECTED, vm.state.value.vpnState)
        // The refused tap changes no state and starts no tunnel.
        assertEquals(emptySet<String>(), tunnels)
    }

    @Test
    fun connectingAnimationStopsWithTheDestroyedScreen() {
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        // The controller is kept so the screen can be paused, stopped and destroyed.
        val screen = Robolectric.buildActivity(MainActivity::class.java, Intent()).setup()
        main = screen.get()
        assertTrue(pumpUntil { runBlocking { vm.dao.firstServer() } != null })
        tap() // the VPN consent stays open, so the screen keeps showing the connecting dots
        assertTrue(pumpUntil { vm.state.value.vpnState == VpnState.CONNECTING })
        // Tears the screen down while the state is still connecting.
        screen.pause().stop().destroy()
        // Takes five samples 100 ms apart; a single distinct text means the dots no longer change
        // after destroy.
        val texts = List(5) { pump(100); main.binding.connected.text.toString() }
        assertEquals(1, texts.toSet().size)
    }
}

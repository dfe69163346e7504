/*
 * Robolectric tests of tunnel recovery. An always-on start after the process restarts brings the
 * WireGuard tunnel back. A connection that gets no traffic over WireGuard moves to Shadowsocks,
 * and later failed pings reload that service. Consents are given before each test, the user_knobs
 * preferences set the timing and traffic thresholds, and the running tunnel names come from the
 * WireGuard Backend held by Koin.
 */
package io.leftclick.android.model

import android.Manifest
import android.os.Looper
import com.github.shadowsocks.bg.BaseService
import com.welsario.gamersvpn.R
import com.wireguard.android.backend.Backend
import com.wireguard.android.backend.GoBackend
import io.leftclick.android.AppTest
import io.leftclick.android.ui.MainActivity
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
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
class TunnelTest : AppTest() {
    private val app get() = RuntimeEnvironment.getApplication()
    private val tunnels get() = GlobalContext.get().get<Backend>().runningTunnelNames
    private lateinit var main: MainActivity
    private val vm get() = main.tunnelViewModel

    /**
     * Writes longs to the user_knobs preferences with commit, which returns only once they are
     * stored.
     */
    private fun knobs(vararg values: Pair<String, Long>) =
        app.getSharedPreferences("user_knobs", 0).edit().apply { values.forEach { (k, v) -> putLong(k, v) } }.commit()

    @Before
    fun consentsGivenEarlier() {
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        // A null prepare result means VPN consent is already held, so connecting opens no consent
        // screen.
        ShadowVpnService.setPrepareResult(null)
    }

    private fun startAndTapConnect() {
        main = startMain()
        // Waits for a stored server before tapping connect.
        assertTrue(pumpUntil { runBlocking { vm.dao.firstServer() } != null })
        main.binding.connectBtn.root.performClick()
    }

    @Test
    fun alwaysOnStartAfterARestartBringsBackTheTunnelThatWasUp() {
        startAndTapConnect()
        assertTrue(pumpUntil { vm.state.value.vpnState == VpnState.CONNECTED })
        app.onCreate() // the process died with the tunnel up; the system starts the app again for its always-on VPN
        // Starts the WireGuard VPN service the way the system would, with start id 1.
        Robolectric.buildService(GoBackend.VpnService::class.java).create().startCommand(0, 1)
        assertTrue(pumpUntil { tunnels == setOf("main_tunnel") })
    }

    @Test
    fun retryAfterFailedWireguardComesUpThroughShadowsocksWhoseFailedPingsReloadTheService() {
        BaseService.callbacks.clear() // connections of earlier tests' activities
        knobs("switchServerDelay" to 5000, "minDownload" to Long.MAX_VALUE) // WireGuard gets no traffic through
        startAndTapConnect()
        assertTrue(pumpUntil { vm.vpnEngine.value == VpnProvider.Engine.SHADOWSOCKS })
        // Lowering minDownload lets the Shadowsocks connection's traffic pass the check.
        knobs("minDownload" to 0)
        assertTrue(pumpUntil { vm.state.value.vpnState == VpnState.CONNECTED })
        assertEquals(BaseService.State.Connected, BaseService.current)
        // No WireGuard tunnel stays up once Shadowsocks carries the traffic.
        assertEquals(emptySet<String>(), tunnels)
        val rx = vm.state.value.downloaded
        assertTrue(pumpUntil { vm.state.value.downloaded > rx })

        // The API stops answering: three failed pings, then three more in a second cycle (3.5 min) reload the service.
        api.stop()
        val reload = { shadowOf(app).broadcastIntents.any { it.action == "com.github.shadowsocks.RELOAD" } }
        // Runs at most 100 steps of 5 s each, 500 s of looper time in all, which goes past the
        // 3.5-minute cycle. Each step also sleeps 20 ms so network work can finish, and once the
        // broadcast is seen the remaining steps do nothing.
        repeat(100) { if (!reload()) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5)).also { Thread.sleep(20) } }
        assertTrue(reload())
        pump(300)
        assertEquals(main.getString(R.string.detecting_unstable_vpn_connection_reconnecting), ShadowToast.getTextOfLatestToast())
        // After the reload, the Shadowsocks service comes back up.
        assertTrue(pumpUntil { BaseService.current == BaseService.State.Connected })

        main.binding.connectBtn.root.performClick()
        assertTrue(pumpUntil { vm.state.value.vpnState == VpnState.NOT_CONNECTED })
        assertTrue(pumpUntil { BaseService.current == BaseService.State.Stopped })
        // Disconnecting resets the Shadowsocks traffic stats to zero.
        assertEquals(0L to 0L, main.shadowsocksServiceConnection.stats.value)
    }
}

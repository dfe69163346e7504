package io.leftclick.android.model

import android.Manifest
import android.os.Looper
import com.github.shadowsocks.bg.BaseService
import com.welsario.gamersvpn.R
import com.wireguard.android.backend.Backend
import com.wireguard.android.backend.Tunnel
import io.leftclick.android.AppTest
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ShadowsocksTest : AppTest() {
    private val app get() = RuntimeEnvironment.getApplication()

    private fun knobs(vararg values: Pair<String, Long>) =
        app.getSharedPreferences("user_knobs", 0).edit().apply { values.forEach { (k, v) -> putLong(k, v) } }.commit()

    @Test
    fun retryAfterFailedWireguardComesUpThroughShadowsocksWhoseFailedPingsReloadTheService() {
        BaseService.callbacks.clear() // connections of earlier tests' activities
        knobs("switchServerDelay" to 500, "minDownload" to Long.MAX_VALUE) // WireGuard gets no traffic through
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        val main = startMain()
        val vm = main.tunnelViewModel
        assertTrue(pumpUntil { runBlocking { vm.dao.firstServer() } != null })
        assertEquals(VpnProvider.Engine.WIREGUARD, vm.vpnEngine.value)
        main.binding.connectBtn.root.performClick()
        assertTrue(pumpUntil { vm.vpnEngine.value == VpnProvider.Engine.SHADOWSOCKS })
        knobs("minDownload" to 0)
        assertTrue(pumpUntil { vm.state.value.vpnState == VpnState.CONNECTED })
        assertEquals(BaseService.State.Connected, BaseService.current)
        assertEquals(Tunnel.State.UP, main.shadowsocksServiceConnection.state.value)
        assertEquals(emptySet<String>(), GlobalContext.get().get<Backend>().runningTunnelNames)
        val rx = vm.state.value.downloaded
        assertTrue(pumpUntil { vm.state.value.downloaded > rx })

        // The API stops answering: three failed pings, then three more in the second cycle (3.5 min) reload the service.
        api.stop()
        val reload = { shadowOf(app).broadcastIntents.any { it.action == "com.github.shadowsocks.RELOAD" } }
        repeat(100) {
            if (!reload()) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5)); Thread.sleep(20) }
        }
        assertTrue(reload())
        pump(300)
        assertEquals(main.getString(R.string.detecting_unstable_vpn_connection_reconnecting), ShadowToast.getTextOfLatestToast())
        assertTrue(pumpUntil { BaseService.current == BaseService.State.Connected })

        main.binding.connectBtn.root.performClick()
        assertTrue(pumpUntil { vm.state.value.vpnState == VpnState.NOT_CONNECTED })
        assertEquals(BaseService.State.Stopped, BaseService.current)
        assertEquals(0L to 0L, main.shadowsocksServiceConnection.stats.value)
    }
}

package io.leftclick.android

import android.Manifest
import com.wireguard.android.backend.Backend
import com.wireguard.android.backend.GoBackend
import io.leftclick.android.model.VpnState
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AlwaysOnRestoreTest : AppTest() {
    private val backend get() = GlobalContext.get().get<Backend>()

    @Test
    fun alwaysOnStartAfterARestartBringsBackTheTunnelThatWasUp() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        val main = startMain()
        assertTrue(pumpUntil { runBlocking { main.tunnelViewModel.dao.firstServer() } != null })
        main.binding.connectBtn.root.performClick()
        assertTrue(pumpUntil { main.tunnelViewModel.state.value.vpnState == VpnState.CONNECTED })

        // The process dies with the tunnel up; the system starts the app again for its always-on VPN.
        app.onCreate()
        Robolectric.buildService(GoBackend.VpnService::class.java).create().startCommand(0, 1)
        assertTrue(pumpUntil { backend.runningTunnelNames == setOf("main_tunnel") })
    }
}

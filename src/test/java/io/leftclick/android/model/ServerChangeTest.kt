package io.leftclick.android.model

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.view.View
import com.welsario.gamersvpn.R
import host.api.ApiServer
import io.leftclick.android.AppTest
import io.leftclick.android.ui.MainActivity
import io.leftclick.android.util.UserKnobs
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowVpnService

@RunWith(RobolectricTestRunner::class)
class ServerChangeTest : AppTest() {
    private lateinit var main: MainActivity
    private val vm get() = main.tunnelViewModel
    private val app get() = RuntimeEnvironment.getApplication()
    private fun stored() = runBlocking { vm.dao.getAll().first() }

    /**
     * Writes the knobs straight into the "user_knobs" file; commit makes them visible before the
     * app reads them.
     */
    private fun knobs(vararg values: Pair<String, Long>) =
        app.getSharedPreferences("user_knobs", 0).edit().apply { values.forEach { (k, v) -> putLong(k, v) } }.commit()

    /** VPN consent given, daily ping check done (it would pick another server). */
    private fun start(name: String) {
        // A null prepare result means VPN consent is already given, so no consent screen opens.
        ShadowVpnService.setPrepareResult(null)
        UserKnobs.lastPingUpdate = System.currentTimeMillis()
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        main = startMain()
        // All four servers from the API must be stored before one can be selected.
        assertTrue(pumpUntil { stored().size == 4 })
        select(name)
    }

    /**
     * Throws if no stored server has that name.
     */
    private fun select(name: String) = stored().first { it.name == name }.let { vm.currentServerCountry.value = it }

    private fun tapConnect() = main.binding.connectBtn.root.performClick().also { pump(300) }
    private fun reached(s: VpnState) = pumpUntil { vm.state.value.vpnState == s }

    @Test
    fun premiumRefusalTurnsOffWithPremiumMessageAndGoneServerIsReplacedByAnother() {
        start("gb-london")
        // The refusal must turn the tunnel off, not leave it connecting.
        vm.hasPremium = true // the app counts the user as paid, the API's device is not premium: code 18
        tapConnect()
        assertTrue(pumpUntil { ShadowToast.getTextOfLatestToast() == main.getString(R.string.error_message_403_premium) })
        assertEquals(VpnState.NOT_CONNECTED, vm.state.value.vpnState)

        api.removeServer("nl-amsterdam") // 502: the server is gone
        select("nl-amsterdam")
        tapConnect()
        assertTrue(reached(VpnState.CONNECTED))
        // The server the API no longer has was dropped from storage.
        assertTrue(stored().none { it.name == "nl-amsterdam" })
    }

    @Test
    fun pickingTheConnectedServerAgainReconnectsWithoutError() {
        start("de-frankfurt")
        tapConnect()
        assertTrue(reached(VpnState.CONNECTED))
        // Reconnecting must add no toast to this count.
        val toasts = ShadowToast.shownToastCount()
        (main.binding.selectedServer.parent as View).performClick()
        // Tapping the selected server opens the server list for a result.
        val request = shadowOf(main).nextStartedActivityForResult
        // The API answers 400 code 17 (already assigned); the device's config is fetched instead.
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, Intent().putExtra("item", vm.currentServerCountry.value))
        assertEquals(VpnState.CONNECTING, vm.state.value.vpnState)
        assertTrue(reached(VpnState.CONNECTED))
        // No error toast came of the already-assigned answer.
        assertEquals(toasts, ShadowToast.shownToastCount())
    }

    @Test
    fun checkCancelledWhileItsRetryRunsReportsNoNetworkErrorAndConsentGivenLaterStillConnects() {
        // A 900 ms switch delay lets the retry run within the test.
        knobs("switchServerDelay" to 900)
        start("de-frankfurt")
        ShadowVpnService.setPrepareResult(Intent()) // the consent screen stays open past the retry
        tapConnect()
        assertTrue(pumpUntil { shadowOf(main).peekNextStartedActivityForResult() != null })
        val consent = shadowOf(main).nextStartedActivityForResult
        // The retry finds no consent and turns the tunnel off, which cancels the check running it.
        assertTrue(pumpUntil { ShadowToast.showedToast(main.getString(R.string.error_permissions)) })
        // Waiting past the retry shows no later network error replacing the consent message.
        pump(1500)
        assertEquals(main.getString(R.string.error_permissions), ShadowToast.getTextOfLatestToast())
        ShadowVpnService.setPrepareResult(null)
        // Consent given after the cancelled check still brings the tunnel up.
        shadowOf(main).receiveResult(consent.intent, Activity.RESULT_OK, null)
        assertTrue(reached(VpnState.CONNECTED))
        tapConnect() // disconnects, leaving the Shadowsocks stand-in stopped for later tests
    }

    @Test
    fun tunnelWithoutTrafficRetriesOtherEngineThenNextServerAndBannersTellOfFirewallOrChangedRoute() {
        // minDownload of Long.MAX_VALUE means no tunnel ever counts as passing traffic.
        knobs("switchServerDelay" to 900, "maxSwitchServerDelay" to 1500, "minDownload" to Long.MAX_VALUE)
        start("us-newyork")
        val banner = main.binding.connectionMessage
        val text = main.binding.connectionMessageText
        tapConnect()
        // One retry (same server over Shadowsocks), then the next round gives up.
        assertTrue(pumpUntil { banner.visibility == View.VISIBLE })
        assertTrue(reached(VpnState.NOT_CONNECTED))
        // The engine stays on Shadowsocks after the retry gave up.
        assertEquals(VpnProvider.Engine.SHADOWSOCKS, vm.vpnEngine.value)
        assertTrue(text.text.startsWith("Could not connect to US, New York. A firewall"))
        main.binding.connectionMessageClose.performClick()
        assertEquals(View.GONE, banner.visibility)

        // A 60 s ceiling keeps the retries going while traffic is let through below.
        knobs("switchServerDelay" to 2000, "maxSwitchServerDelay" to 60_000)
        select("nl-amsterdam")
        tapConnect()
        // From Shadowsocks the retry moves on to the next server over WireGuard.
        assertTrue(pumpUntil { vm.vpnEngine.value == VpnProvider.Engine.WIREGUARD && vm.state.value.initialServer?.name == "us-newyork" })
        knobs("minDownload" to 0) // traffic gets through now
        assertTrue(reached(VpnState.CONNECTED))
        assertEquals(View.VISIBLE, banner.visibility)
        assertEquals("Could not connect to NL, Amsterdam, so you were connected to US, New York instead.", text.text.toString())
        main.binding.connectionMessageClose.performClick()
        assertEquals(View.GONE, banner.visibility)
        tapConnect() // disconnects, leaving the Shadowsocks stand-in stopped for later tests
    }

    @Test
    fun retriesInACountryOfSeveralServersStartFromTheChosenOneAndMoveOnFromIt() {
        knobs("switchServerDelay" to 900, "maxSwitchServerDelay" to 1500, "minDownload" to Long.MAX_VALUE)
        start("us-newyork")
        // A fifth server in the US, which now has two.
        api.addServer(ApiServer.ServerEntry("us-chicago", "US", "Chicago", false, "127.0.0.1", 51824,
            "cKFw/YNtz2pwQh9bDfW3w+i0zkKHXQAt9D2MaleKUxc=", ApiServer.Shadowsocks(8392, "chacha20-ietf-poly1305", "Xk9ehpGyUsexAFDM")))
        // Fetched now, so the added server is stored before it is selected.
        runBlocking { vm.getServers() }
        select("us-chicago")
        tapConnect()
        // The retry over Shadowsocks tries Chicago again, not the first US server.
        assertTrue(pumpUntil { main.binding.connectionMessage.visibility == View.VISIBLE })
        assertTrue(main.binding.connectionMessageText.text.startsWith("Could not connect to US, Chicago."))
        assertTrue(reached(VpnState.NOT_CONNECTED))

        knobs("switchServerDelay" to 2000, "maxSwitchServerDelay" to 60_000)
        tapConnect()
        // From Shadowsocks the retry moves past Chicago, the last server, to the first one.
        assertTrue(pumpUntil { vm.vpnEngine.value == VpnProvider.Engine.WIREGUARD && vm.state.value.initialServer?.name == "de-frankfurt" })
        knobs("minDownload" to 0)
        assertTrue(reached(VpnState.CONNECTED))
        tapConnect() // disconnects, leaving the Shadowsocks stand-in stopped for later tests
    }
}

/*
 * Robolectric tests of device registration and server fetching on app start, run against the local
 * API server. A first start registers the device and stores the servers, and a later start keeps
 * that device. A lost device is registered again and a banned one is reported. An unreachable API
 * turns the proxy on. The last test checks how the device model name is built.
 */
package io.leftclick.android.model

import androidx.lifecycle.lifecycleScope
import com.welsario.gamersvpn.R
import io.leftclick.android.App
import io.leftclick.android.AppTest
import io.leftclick.android.DeviceModelName
import io.leftclick.android.util.UserKnobs
import java.net.ServerSocket
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowBuild
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class RegistrationTest : AppTest() {
    private fun deviceId() = runBlocking { UserKnobs.deviceId() }
    /**
     * Any failure from getDevice counts as the API not knowing the id.
     */
    private fun known(id: String) = runCatching { runBlocking { App.inst.wire.getDevice(id) } }.isSuccess
    private fun stored(vm: TunnelViewModel) = runBlocking { vm.dao.getAll().first() }.map { it.name }.toSet()

    @Test
    fun startRegistersNewDeviceAndStoresServersThenNextStartFetchesIt() {
        val vm = startMain().tunnelViewModel
        // Waits for both a registered id and four stored servers.
        assertTrue(pumpUntil { deviceId() != null && stored(vm).size == 4 })
        val id = deviceId()!!
        assertTrue(known(id))
        // Next start: the stored device is fetched, not replaced, and the list is fetched again.
        api.removeServer("nl-amsterdam")
        val next = startMain().tunnelViewModel
        assertTrue(pumpUntil { "nl-amsterdam" !in stored(next) })
        assertEquals(id, deviceId())
        assertEquals(false, next.banned)
    }

    @Test
    fun checkRegistrationReRegistersLostDeviceAndReportsBannedOne() {
        val main = startMain()
        val vm = main.tunnelViewModel
        assertTrue(pumpUntil { deviceId() != null && stored(vm).size == 4 })
        // Replaces the stored id with one the API has never seen.
        runBlocking { UserKnobs.deviceId("lost-device") }
        val first = main.lifecycleScope.launch { vm.checkRegistration() }
        assertTrue(pumpUntil { first.isCompleted }) // a call still running would clear the ban below
        // checkRegistration registered the unknown id with the API under that same id.
        assertTrue(known("lost-device"))
        assertEquals("lost-device", deviceId())

        api.ban("lost-device")
        main.lifecycleScope.launch { vm.checkRegistration() }
        assertTrue(pumpUntil { vm.banned })
        // Gives the ban's toast time to post.
        pump(200)
        assertEquals(main.getString(R.string.error_message_403_banned), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun unreachableApiSwitchesToProxyAndRetriesThroughRebuiltNetworkScope() {
        // ServerSocket(0) takes a free port and use closes it again, so nothing listens there and
        // every call to it fails.
        UserKnobs.apiUrl = "http://127.0.0.1:${ServerSocket(0).use { it.localPort }}/"
        App.inst.wire // the network scope is built against the closed port
        UserKnobs.apiUrl = api.url // only a rebuilt scope reads this
        val vm = startMain().tunnelViewModel
        assertTrue(pumpUntil { deviceId() != null })
        // The failed call turned the proxy on.
        assertTrue(UserKnobs.enableProxy)
        // With no servers stored yet, the failed attempt leaves the selection as it was.
        assertEquals(BEST_SERVER, vm.currentServerCountry.value)
    }

    @Test
    fun registeredModelIsTheMarketNameFoundOrElseTheModelCapitalized() {
        ShadowBuild.setDevice("dreamlte")
        ShadowBuild.setModel("SM-G950F")
        assertEquals("Galaxy S8", DeviceModelName())
        // An unknown codename falls back to the model string with each word capitalized.
        ShadowBuild.setDevice("no-such-codename")
        ShadowBuild.setModel("acme phone x1")
        assertEquals("Acme Phone X1", DeviceModelName())
    }
}

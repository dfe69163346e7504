/*
 * Checks what RemoteConfig and UserKnobs give when nothing was fetched or stored: the built-in API
 * url and key, an empty proxy host with port 0, and a latestAppVersion of 91.
 */
package io.leftclick.android.util

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RemoteConfigTest {
    @Test
    fun blankRemoteValuesFallBackToBuiltInUrlAndKey_numbersComeFromDefaultsXml() {
        // remote_config_defaults.xml leaves prodUrl and prodKey blank; no url is stored.
        assertEquals("https://backend.example/v1/", UserKnobs.apiUrl)
        assertEquals("hqGIr8dgQm2jRvlAF51u0huMtOxJJpfqU0H9PoMr3ddkRzftg8eBzMI5FPhhRgu0LDC=", UserKnobs.apiKey)
        assertEquals("", RemoteConfig.proxyHost)
        assertEquals(0L, RemoteConfig.proxyPort)
        assertEquals(91L, RemoteConfig.latestAppVersion)
    }
}

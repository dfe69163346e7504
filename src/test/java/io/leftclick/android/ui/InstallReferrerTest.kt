/*
 * Checks the app's install-referrer reporting against a fake Play Store registered in
 * Robolectric's package manager. While no Play Store exists, starting MainActivity leaves
 * UserKnobs.referrerProcessed false. Once installPlayStore has registered the referrer service,
 * later starts set the flag and log one install_referrer event whose "style" parameter carries the
 * referrer's utm_medium.
 */
package io.leftclick.android.ui

import android.content.ComponentName
import android.content.IntentFilter
import android.content.pm.PackageInfo
import android.os.Bundle
import com.google.android.finsky.externalreferrer.IGetInstallReferrerService
import com.google.firebase.analytics.FirebaseAnalytics
import io.leftclick.android.AppTest
import io.leftclick.android.util.UserKnobs
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class InstallReferrerTest : AppTest() {
    private val app get() = RuntimeEnvironment.getApplication()
    private val events get() = FirebaseAnalytics.getInstance(app).events

    /** The phone's Play Store: its install referrer service, as the real installreferrer library binds it. */
    private fun installPlayStore(referrer: String) {
        // The package, the service and its intent filter must all be registered for the
        // BIND_GET_INSTALL_REFERRER_SERVICE intent to resolve to this component.
        val service = ComponentName("com.android.vending", "com.google.android.finsky.externalreferrer.GetInstallReferrerService")
        shadowOf(app.packageManager).run {
            installPackage(PackageInfo().apply { packageName = service.packageName; longVersionCode = 90_000_000 })
            addServiceIfNotPresent(service)
            addIntentFilterForService(service, IntentFilter("com.google.android.finsky.BIND_GET_INSTALL_REFERRER_SERVICE"))
        }
        // Binding the service hands back this in-process stub, whose c() answers every request
        // with a bundle holding only the given referrer under install_referrer.
        shadowOf(app).setComponentNameAndServiceForBindService(service, object : IGetInstallReferrerService.Stub() {
            override fun c(request: Bundle) = Bundle().apply { putString("install_referrer", referrer) }
        })
    }

    @Test
    fun referrerMediumIsReportedOnceUnderItsParamName() {
        events.clear()
        // Without a Play Store the library answers FEATURE_NOT_SUPPORTED: nothing is reported, asked again next start.
        startMain()
        assertFalse(UserKnobs.referrerProcessed)
        installPlayStore("utm_source=google-play&utm_medium=organic")
        // The store is installed before these two starts, and exactly one event is expected, so
        // the second start must not report again.
        startMain(); startMain()
        assertTrue(UserKnobs.referrerProcessed)
        assertEquals(listOf("organic"), events.filter { it.first == "install_referrer" }.map { it.second!!.getString("style") })
    }
}

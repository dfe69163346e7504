/*
 * Drives the launcher RemoteConfigActivity across two launches. The first launch opens the
 * WeldalorActivity promo for a result, waits, and forwards to MainActivity once the promo's result
 * comes back. The second launch goes straight to MainActivity. Each activity is built with
 * Robolectric, and results are passed between them by hand.
 */
package io.leftclick.android.ui

import android.app.Activity
import android.view.View
import com.welsario.gamersvpn.R
import io.leftclick.android.AppTest
import io.leftclick.weldalor.WeldalorActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LaunchTest : AppTest() {
    /**
     * pump(100) lets work that the activity posted during setup run before the test inspects which
     * activity it started.
     */
    private fun launch(): Activity = Robolectric.buildActivity(RemoteConfigActivity::class.java).setup().get().also { pump(100) }

    private fun Activity.started() = shadowOf(this).nextStartedActivityForResult

    @Test
    fun firstLaunchShowsPromoThenMain_laterLaunchGoesStraightToMain() {
        val first = launch()
        val promo = first.started()
        assertEquals(78412, promo.requestCode)
        assertEquals(WeldalorActivity::class.java.name, promo.intent.component!!.className)
        assertFalse(first.isFinishing)

        val weldalor = Robolectric.buildActivity(WeldalorActivity::class.java, promo.intent).setup().get().also { pump(100) }
        weldalor.findViewById<View>(R.id.weldalor_to_top).performClick()
        assertTrue(weldalor.isFinishing)
        // The system hands the promo screen's result back to its caller.
        shadowOf(first).receiveResult(promo.intent, shadowOf(weldalor).resultCode, shadowOf(weldalor).resultIntent)
        assertEquals(MainActivity::class.java.name, first.started().intent.component!!.className)
        assertTrue(first.isFinishing)

        // Nothing is reset between the two launches, so whatever the first launch left behind
        // makes the second skip the promo.
        val second = launch()
        assertEquals(MainActivity::class.java.name, second.started().intent.component!!.className)
        assertTrue(second.isFinishing)
    }
}

/*
 * Covers the RateDialogFragment in MainActivity: it opens from the drawer's rate view and from the
 * top bar's rate-us button, and it shows unasked once the install is old enough. Two stars stay in
 * the app with a thanks toast. Five stars lead to the store page, because the review library finds
 * no store here. A user who already rated five gets the store after the first VPN connection.
 * UserKnobs keeps the rating and install time across the starts within one test.
 */
package io.leftclick.android.ui

import android.Manifest
import android.graphics.Canvas
import android.view.View
import android.widget.RatingBar
import android.widget.TextView
import androidx.core.view.GravityCompat
import com.google.firebase.analytics.FirebaseAnalytics
import com.welsario.gamersvpn.R
import io.leftclick.android.AppTest
import io.leftclick.android.model.VpnState
import io.leftclick.android.util.UserKnobs
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowVpnService

@RunWith(RobolectricTestRunner::class)
class RatingTest : AppTest() {
    private val app get() = RuntimeEnvironment.getApplication()
    private val market = "market://details?id=com.welsario.gamersvpn"
    /**
     * Null when no RateDialogFragment is attached; singleOrNull also gives null if there are two.
     */
    private fun MainActivity.dialog() = supportFragmentManager.fragments.filterIsInstance<RateDialogFragment>().singleOrNull()

    /**
     * Sets the stars and presses the rate button. The !! makes a test fail here if the dialog is
     * not showing, which the mandatory-rating test relies on.
     */
    private fun MainActivity.rate(stars: Float) = dialog()!!.requireView().run {
        findViewById<RatingBar>(R.id.rating).rating = stars
        findViewById<View>(R.id.rateBtn).performClick()
        pump(300)
    }

    /** The real review library finds no Play Store here (error -1), so the store page opens instead. */
    private fun MainActivity.storeOpened() = pumpUntil { shadowOf(this).nextStartedActivity?.dataString == market }

    @Test
    fun drawerOpensWithVersionWithoutPremiumAndItsRateViewTakesTwoStarsWithThanks() {
        val m = startMain()
        m.binding.actionSettings.performClick()
        // Each poll draws the decor view, since the drawer's slide only advances as it is drawn;
        // without the draw, isDrawerOpen would stay false.
        assertTrue(pumpUntil { m.window.decorView.draw(Canvas()); m.binding.drawerLayout.isDrawerOpen(GravityCompat.START) })
        assertEquals("Version 8.0.53", m.findViewById<TextView>(R.id.version).text.toString())
        assertFalse(m.binding.navigationView.menu.findItem(R.id.action_premium).isVisible)
        assertEquals(View.GONE, m.binding.actionPremium.visibility)

        m.findViewById<View>(R.id.rateView).performClick(); pump(300)
        m.rate(2f)
        assertEquals(2, UserKnobs.rating)
        assertEquals(m.getString(R.string.thanks_for_rating), ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(m).nextStartedActivity)
    }

    @Test
    fun topBarRateUsTakesFiveStarsToTheStoreReview() {
        val events = FirebaseAnalytics.getInstance(app).events.apply { clear() }
        val m = startMain()
        m.binding.rateUsMenu.performClick(); pump(300)
        assertTrue(events.any { it.first == "screen_view" && it.second!!.getString("origin") == "menu" })
        m.rate(5f)
        assertEquals(5, UserKnobs.rating)
        assertTrue(events.any { it.first == "review_5" })
        assertTrue(m.storeOpened())
    }

    @Test
    fun ratingIsMandatoryThreeDaysAfterInstallUntilRated() {
        assertNull(startMain().dialog())
        // 2 * 86_400_000 ms moves the install time two days back. After this call the install is
        // two days old and no dialog shows. After the next call it is four days old and the dialog
        // is up, so rate() can press it.
        UserKnobs.installedOn -= 2 * 86_400_000L
        assertNull(startMain().dialog())
        UserKnobs.installedOn -= 2 * 86_400_000L
        startMain().rate(3f)
        assertNull(startMain().dialog())
    }

    @Test
    fun firstConnectionOffersTheReviewWhenRatedFive() {
        UserKnobs.rating = 5
        UserKnobs.lastPingUpdate = System.currentTimeMillis()
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        ShadowVpnService.setPrepareResult(null) // VPN consent given earlier
        val m = startMain()
        // Reads the first value the DAO's flow emits, that is, the servers stored at that moment.
        val stored = { runBlocking { m.tunnelViewModel.dao.getAll().first() } }
        assertTrue(pumpUntil { stored().isNotEmpty() })
        m.tunnelViewModel.currentServerCountry.value = stored().first { !it.premium }
        m.binding.connectBtn.root.performClick()
        assertTrue(pumpUntil { m.tunnelViewModel.state.value.vpnState == VpnState.CONNECTED })
        assertTrue(m.storeOpened())
    }
}

/*
 * Robolectric tests of PremiumActivity against seeded billing purchases. The first test checks
 * plan prices and savings from the catalogue, plan selection, and a buy that ends unpaid. The
 * second checks that an existing subscription swaps the buy button for a resubscribe or cancel
 * link. Helpers read views by id, count bold spans and report visibility.
 */
package io.leftclick.android

import android.text.Spanned
import android.text.style.StyleSpan
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.motion.widget.MotionLayout
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import com.welsario.gamersvpn.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class PremiumTest : AppTest() {
    /**
     * Built but not created, so a test can seed purchases before it calls setup.
     */
    private val screen = Robolectric.buildActivity(PremiumActivity::class.java)
    private fun v(id: Int) = screen.get().findViewById<View>(id)
    private fun text(id: Int) = (v(id) as TextView).text.toString()
    /**
     * Counts the StyleSpans over the whole text; the selected plan's price carries one.
     */
    private fun bold(id: Int) = ((v(id) as TextView).text as Spanned).let { it.getSpans(0, it.length, StyleSpan::class.java).size }
    private fun shown(vararg ids: Int) = ids.map { v(it).visibility == View.VISIBLE }
    private val plans get() = v(R.id.buttons) as MotionLayout

    /**
     * testPurchases is static, so it is emptied after each test.
     */
    @After
    fun noPurchases() = BillingClient.testPurchases.clear()

    @Test
    fun plansFromCatalogueSelectionAndBuyEndingUnpaid() {
        screen.setup(); pump(1000)
        // Savings work out as follows: 4.99 × 6 = 29.94, so 23.99 saves 19.87%; 4.99 × 12 = 59.88,
        // so 35.99 saves 39.90%.
        assertEquals(listOf("$4.99", "$23.99", "$35.99"), listOf(R.id.m1price, R.id.m6price, R.id.m12price).map(::text))
        // against 6 and 12 monthly prices (29.94, 59.88), cut to whole percents
        assertEquals(listOf("Save 19%", "Save 39%"), listOf(text(R.id.m6discount), text(R.id.m12discount)))
        // The six-month plan is selected when the screen opens.
        assertEquals(R.id.stateM6, plans.endState)
        assertEquals(1, bold(R.id.m6price))

        v(R.id.cardViewM12).performClick(); pump(300)
        assertEquals(R.id.stateM12, plans.endState)
        assertEquals(listOf(true, true, true, false, false, false),
            listOf(R.id.cardViewM12, R.id.m12count, R.id.m12price, R.id.cardViewM6, R.id.mostPopular, R.id.m6price).map { v(it).isActivated })
        assertEquals(listOf(1, 0), listOf(bold(R.id.m12price), bold(R.id.m6price)))

        v(R.id.buyBtn).performClick(); pump(300)
        assertTrue(ShadowLog.getLogsForTag("BillingClient").any { it.msg == "User has cancelled" })
        assertEquals(listOf(true, false), shown(R.id.buyBtn, R.id.cancelBtn))
    }

    @Test
    fun existingPurchaseShowsSubscribedViewWithResubscribeOrCancelLink() {
        // A non-renewing purchase still counts as subscribed, so the plan cards are disabled and
        // the link offers to resubscribe.
        BillingClient.testPurchases += Purchase(listOf("month1"), "t1", isAutoRenewing = false)
        screen.setup(); pump(1000)
        assertEquals(listOf(false, true), shown(R.id.buyBtn, R.id.cancelBtn))
        assertFalse(v(R.id.cardViewM1).isEnabled)
        assertEquals("Resubscribe", text(R.id.cancelBtn))

        BillingClient.testPurchases[0] = Purchase(listOf("month1"), "t1")
        // Pausing and resuming makes the screen show the state of the replaced purchase.
        screen.pause().resume(); pump(300)
        assertEquals("Cancel subscription", text(R.id.cancelBtn))
        v(R.id.cancelBtn).performClick()
        assertEquals("https://play.google.com/store/account/subscriptions?sku=month1&package=com.welsario.gamersvpn",
            shadowOf(screen.get()).nextStartedActivity.dataString)
        v(R.id.back).performClick()
        assertTrue(screen.get().isFinishing)
    }
}

/*
 * Tests the server picker. MainActivity opens ServerActivity for a result after a ping check, and
 * the chosen DbServer comes back under "item" and becomes the shown selection; the best-server
 * button then restores BEST_SERVER. Further tests open the list with no servers and an unreachable
 * API, and exercise search and premium rows. startWithServers waits until the DAO holds four
 * servers. rows() lays the RecyclerView out by hand so its row views exist and can be looked up by
 * city.
 */
package io.leftclick.android.ui

import android.view.View
import android.view.View.MeasureSpec
import android.widget.EditText
import android.widget.TextView
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import com.welsario.gamersvpn.R
import io.leftclick.android.AppTest
import io.leftclick.android.PremiumActivity
import io.leftclick.android.model.BEST_SERVER
import io.leftclick.android.util.displayCountry
import io.leftclick.persistence.DbServer
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ServerListTest : AppTest() {
    private fun startWithServers() = startMain().also { main ->
        assertTrue(pumpUntil { runBlocking { main.tunnelViewModel.dao.getAll().first() }.size == 4 })
    }

    /** Rows by their city text (the best-server row shows "closest location"). */
    private fun rows(list: ServerActivity): Map<String, View> {
        pump(200)
        val rv = list.findViewById<RecyclerView>(R.id.regionsRecyclerView)
        // A RecyclerView that is not attached creates no row views until it is measured and laid
        // out; a fixed 1000 by 5000 box gives every row in these tests room to be bound.
        rv.measure(MeasureSpec.makeMeasureSpec(1000, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(5000, MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1000, 5000)
        // Children without a cityLocation view are skipped, and a repeated city text keeps only
        // the last row.
        return rv.children.mapNotNull { r -> r.findViewById<TextView?>(R.id.cityLocation)?.let { it.text.toString() to r } }.toMap()
    }

    @Test
    fun serverRowOpensListAfterPingCheckAndPickedServerBecomesSelectedUntilBestServerButton() {
        val main = startWithServers()
        (main.binding.selectedServer.parent as View).performClick()
        // The label switches to the ping-check text at once, before the list is opened.
        assertEquals(main.getString(R.string.checking_ping), main.binding.selectedServer.text.toString())
        assertTrue(pumpUntil { shadowOf(main).peekNextStartedActivityForResult() != null })
        val request = shadowOf(main).nextStartedActivityForResult
        assertEquals(123123, request.requestCode)
        val list = Robolectric.buildActivity(ServerActivity::class.java, request.intent).setup().get()
        // Picks whichever of the two cities is not already selected, so the result must change the
        // selection.
        val city = listOf("Frankfurt", "Amsterdam").first { it != main.binding.cityLocation.text.toString() }
        val row = rows(list).getValue(city)
        assertTrue(row.findViewById<TextView>(R.id.regionLimit).text.matches(Regex("\\d+ ms")))

        row.performClick()
        assertTrue(list.isFinishing)
        val picked = shadowOf(list).resultIntent.getSerializableExtra("item") as DbServer
        // Hands the list's result to MainActivity the way the system would.
        shadowOf(main).receiveResult(request.intent, shadowOf(list).resultCode, shadowOf(list).resultIntent)
        pump(300)
        assertEquals(listOf(picked.displayCountry, city), listOf(main.binding.selectedServer.text.toString(), main.binding.cityLocation.text.toString()))
        assertEquals(main.getString(R.string.connected_to_country, picked.displayCountry, city), ShadowToast.getTextOfLatestToast())

        main.binding.optimalServerBtn.performClick()
        pump(100)
        assertEquals(BEST_SERVER, main.tunnelViewModel.currentServerCountry.value)
        assertEquals(main.getString(R.string.best_performance_server), main.binding.selectedServer.text.toString())
    }

    @Test
    fun withNoServerStoredAndApiUnreachableServerRowStillOpensListKeepingSelection() {
        // With the API stopped nothing gets stored, yet the list still opens and the selection
        // stays BEST_SERVER.
        api.stop()
        val main = startMain()
        (main.binding.selectedServer.parent as View).performClick()
        assertTrue(pumpUntil { shadowOf(main).peekNextStartedActivityForResult() != null })
        assertEquals(123123, shadowOf(main).nextStartedActivityForResult.requestCode)
        assertEquals(BEST_SERVER, main.tunnelViewModel.currentServerCountry.value)
    }

    @Test
    fun searchFiltersByCityOrCountryAndPremiumRowSendsFreeUserToPremium() {
        startWithServers()
        val list = Robolectric.buildActivity(ServerActivity::class.java).setup().get()
        val search = list.findViewById<EditText>(R.id.searchView)
        val empty = list.findViewById<View>(R.id.emptyView)
        assertEquals(setOf(list.getString(R.string.closest_location), "Frankfurt", "Amsterdam", "New York", "London"), rows(list).keys)
        // Matching ignores case and checks country names as well as cities: "germ" finds Frankfurt
        // only, and the closest-location row drops out of every filtered result.
        mapOf("germ" to setOf("Frankfurt"), "YORK" to setOf("New York"), "united" to setOf("New York", "London")).forEach { (text, cities) ->
            search.setText(text)
            assertEquals(text, cities, rows(list).keys)
        }
        search.setText("xyz")
        assertEquals(emptyMap<String, View>() to View.VISIBLE, rows(list) to empty.visibility)

        search.setText("")
        // London is a premium row: tapping it as a free user opens PremiumActivity and leaves the
        // list open.
        rows(list).getValue("London").performClick()
        assertEquals(PremiumActivity::class.java.name, shadowOf(list).nextStartedActivity.component!!.className)
        assertFalse(list.isFinishing)
    }
}

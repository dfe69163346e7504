/*
 * Tests the WeldalorActivity promo, whose "screen" extra picks one of eight layouts. promo()
 * reuses the launcher's intent, sets that extra and clears analytics events, so each test sees
 * only what the promo logs. Checks cover the market and Telegram links, logged events, clipboard
 * copy, the close button revealed by scrolling, layout fallback, pager dots and IceTextView's
 * [[ice]] icon.
 */
package io.leftclick.weldalor

import android.content.ClipboardManager
import android.content.Intent
import android.text.Spanned
import android.text.style.ImageSpan
import android.text.style.StyleSpan
import android.view.View
import android.view.ViewGroup
import android.widget.ScrollView
import android.widget.TextView
import com.google.firebase.analytics.FirebaseAnalytics
import com.tbuonomo.viewpagerdotsindicator.DotsIndicator
import com.welsario.gamersvpn.R
import io.leftclick.android.AppTest
import io.leftclick.android.ui.RemoteConfigActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers
import weldalor.StaticViewPager

@RunWith(RobolectricTestRunner::class)
class WeldalorTest : AppTest() {
    private val app get() = RuntimeEnvironment.getApplication()
    private val events get() = FirebaseAnalytics.getInstance(app).events

    /** Opens the promo screen the way the first launch does, with the given layout. */
    private fun promo(screen: Long): WeldalorActivity {
        val launcher = Robolectric.buildActivity(RemoteConfigActivity::class.java).setup().get().also { pump(100) }
        // Reusing the launcher's intent keeps whatever extras the launcher set and only adds or
        // replaces screen.
        val intent = shadowOf(launcher).nextStartedActivityForResult.intent.putExtra("screen", screen)
        events.clear()
        return Robolectric.buildActivity(WeldalorActivity::class.java, intent).setup().get().also { pump(200) }
    }

    private fun WeldalorActivity.tap(id: Int) = findViewById<View>(id).performClick()

    /**
     * Pairs the action and data string of the next started activity, which Robolectric removes
     * from its queue, so each call sees a new one.
     */
    private fun WeldalorActivity.nextUri() = shadowOf(this).nextStartedActivity.let { it.action to it.dataString }

    @Test
    fun downloadOpensMarketAndLogsDownload_closeShowsAfterScroll() {
        val a = promo(1)
        val market = Intent.ACTION_VIEW to "market://details?id=com.sample.token"
        a.tap(R.id.weldalor_download_button)
        assertEquals(market, a.nextUri())
        a.tap(R.id.weldalor_download_bar)
        assertEquals(market, a.nextUri())
        assertEquals(listOf("download", "download"), events.map { it.first })

        val close = a.findViewById<View>(R.id.weldalor_close_btn)
        assertEquals(View.GONE, close.visibility)
        a.findViewById<ScrollView>(R.id.weldalor_scroll).scrollTo(0, 100)
        // Robolectric draws to no surface, so it never reaches the frame step that reports scrolls: do it here.
        ReflectionHelpers.callInstanceMethod<Unit>(a.window.decorView.viewTreeObserver, "dispatchOnScrollChanged")
        assertEquals(View.VISIBLE, close.visibility)
        close.performClick()
        assertEquals(true, a.isFinishing)
    }

    @Test
    fun inviteCopyPutsLinkOnClipboardAndShowsCopied_playStoreAndSocialLinksOpen() {
        val a = promo(3)
        a.tap(R.id.weldalor_copy_button)
        val clip = app.getSystemService(ClipboardManager::class.java).primaryClip!!
        assertEquals("https://t.me/sampletoken", clip.getItemAt(0).text)
        assertEquals(app.getString(R.string.weldalor_copied), a.findViewById<TextView>(R.id.weldalor_copy_text).text.toString())
        a.tap(R.id.weldalor_playstore)
        assertEquals("market://details?id=com.sample.token", a.nextUri().second)
        // Only google_play was logged, so the copy button adds no event.
        assertEquals(listOf("google_play"), events.map { it.first })
        a.tap(R.id.weldalor_telegram)
        assertEquals(Intent.ACTION_VIEW to "https://t.me/sampletoken", a.nextUri())
    }

    @Test
    fun screenExtraPicksItsLayout_outOfRangeFallsBackToScreen4_pagersGetDots() {
        fun parts(a: WeldalorActivity): List<Int> {
            // The scroll's first child holds the layout whose children are the screen's parts;
            // their list of ids stands for the screen.
            val layout = (a.findViewById<ViewGroup>(R.id.weldalor_scroll).getChildAt(0) as ViewGroup).getChildAt(0) as ViewGroup
            return (0 until layout.childCount).map { layout.getChildAt(it).id }
        }
        val screens = (1L..8L).map { parts(promo(it)) }
        // Eight distinct id lists show that each of screens 1 to 8 has its own layout.
        assertEquals(8, screens.toSet().size)
        // screens[3] is screen 4, so 42 falls back to it.
        assertEquals(screens[3], parts(promo(42)))

        val a = promo(1)
        val appScreens = a.findViewById<View>(R.id.weldalor_app_screens_part)
        // The features pager starts on its second page (index 1).
        assertEquals(1, appScreens.findViewById<StaticViewPager>(R.id.weldalor_features_pager).currentItem)
        for (part in listOf(appScreens, a.findViewById(R.id.weldalor_features_part)))
            // Both parts' dot indicators are bound to a pager of three pages.
            assertEquals(3, part.findViewById<DotsIndicator>(R.id.weldalor_dots_indicator).pager!!.count)
    }

    @Test
    fun iceMarkerBecomesIconAtFirstMarkerAndBolds10() {
        val layout = (promo(2).findViewById<ViewGroup>(R.id.weldalor_scroll).getChildAt(0) as ViewGroup).getChildAt(0) as ViewGroup
        val headline = layout.getChildAt(0) as IceTextView
        // Start and end of each span of the given type; a text that is not Spanned gives an empty
        // list.
        fun spans(type: Class<*>) = (headline.text as? Spanned)?.let { t -> t.getSpans(0, t.length, type).map { t.getSpanStart(it) to t.getSpanEnd(it) } }.orEmpty()
        // Screen 2's own headline has its seven-character marker at 5 to 12.
        assertEquals(listOf(5 to 12), spans(ImageSpan::class.java))
        headline.text = "Get 10 [[ice]] now [[ice]]"
        // "Get 10 " is seven characters, so the first [[ice]] spans 7 to 14, and the second marker
        // gets no image.
        assertEquals(listOf(7 to 14), spans(ImageSpan::class.java))
        // 4 to 6 covers "10", the bolded number.
        assertEquals(listOf(4 to 6), spans(StyleSpan::class.java))
        headline.text = "Get 10 now"
        // Spans of type Any include every span, so with no marker the text gets neither an icon
        // nor bold.
        assertEquals(emptyList<Any>(), spans(Any::class.java))
    }
}

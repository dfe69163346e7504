/*
 * Shows one of eight screen layouts, chosen by the long "screen" extra, under a download bar.
 * Tapping the bar or its button opens the market and records a Download analytics event. The
 * result is set to OK during creation, so the caller receives OK however the activity closes. The
 * chosen screen's close button is shown once the user scrolls.
 */
package io.leftclick.weldalor

import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.ScrollView
import android.widget.TextView
import android.view.ViewStub
import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView
import com.welsario.gamersvpn.R
import com.google.android.material.button.MaterialButton
import weldalor.Download
import weldalor.analytics
import weldalor.openMarket

class WeldalorActivity : AppCompatActivity() {
    /**
     * A missing intent or a missing extra both give 4.
     */
    private val screen by lazy { intent?.getLongExtra("screen", 4L) ?: 4L }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        Log.e("WeldalorActivity", "-------------->")
        val root = layoutInflater.inflate(R.layout.weldalor_activity, null, false)

        // Views the layout must contain; a missing one fails the way a generated view binding does
        fun <T : View> View.requireChildView(id: Int): T =
            findViewById<T>(id)
                ?: throw NullPointerException("Missing required view with ID: " + resources.getResourceName(id))

        val downloadBarView = root.requireChildView<View>(R.id.weldalor_download_bar)
        val downloadButton = downloadBarView.requireChildView<MaterialButton>(R.id.weldalor_download_button)
        val icon = downloadBarView.requireChildView<MaterialButton>(R.id.weldalor_icon)
        val textview29 = downloadBarView.requireChildView<TextView>(R.id.weldalor_textview29)
        val textview30 = downloadBarView.requireChildView<TextView>(R.id.weldalor_textview30)
        val downloadBar = downloadBarView as CardView
        val scroll = root.requireChildView<ScrollView>(R.id.weldalor_scroll)
        val stub = root.requireChildView<ViewStub>(R.id.weldalor_stub)

        // The cast requires the inflated root to be a FrameLayout.
        setContentView(root as FrameLayout)

        setResult(RESULT_OK)

        downloadButton.setOnClickListener {
            openMarket(this)
            analytics(this, Download)
        }
        // Tapping anywhere on the bar does the same as the button.
        downloadBar.setOnClickListener {
            openMarket(this)
            analytics(this, Download)
        }

        stub.setLayoutResource(
            when (screen.toInt()) {
                1 -> R.layout.weldalor_screen_1
                2 -> R.layout.weldalor_screen_2
                3 -> R.layout.weldalor_screen_3
                4 -> R.layout.weldalor_screen_4
                5 -> R.layout.weldalor_screen_5
                6 -> R.layout.weldalor_screen_6
                7 -> R.layout.weldalor_screen_7
                8 -> R.layout.weldalor_screen_8
                else -> R.layout.weldalor_screen_4
            }
        )

        // The close-button lookups below run after this inflation, so they can find a button
        // inside the inflated screen; null-safe calls skip a screen without one.
        stub.inflate()

        // The close button is revealed once the user has scrolled past 50 px and is never hidden
        // again.
        scroll.viewTreeObserver.addOnScrollChangedListener {
            // For example, a scrollY of 51 shows the button, while 50 does not.
            if (scroll.scrollY > 50) {
                val closeBtn = findViewById<View?>(R.id.weldalor_close_btn)
                closeBtn?.visibility =
                    View.VISIBLE
            }
        }
        // If the screen has no close button, no listener is set.
        findViewById<View?>(R.id.weldalor_close_btn)?.setOnClickListener {
            finish()
        }
    }
}

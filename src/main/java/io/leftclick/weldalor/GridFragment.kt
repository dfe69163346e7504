/*
 * Sets up a fragment screen whose social-media icons and GitHub button each open a fixed URL
 * through a view intent, and whose "to top" label closes the hosting activity. onViewCreated first
 * looks up every listed child view, so a layout lacking any of these ids throws before any click
 * listener is attached.
 */
package io.leftclick.weldalor

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import com.welsario.gamersvpn.R
import com.google.android.material.button.MaterialButton

/**
 * Fragment shell whose layout is passed to the constructor, so the view ids looked up below must
 * exist in that layout.
 */
class GridFragment : Fragment(R.layout.weldalor_part_grid) {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Any exception from startActivity, such as no installed app handling the URL, is logged
        // and swallowed, so the tap then does nothing visible.
        fun openLink(url: String) {
            try {
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
            } catch (e: Exception) {
                Log.e("Ice", "Error", e)
            }
        }

        // Views the layout must contain; a missing one fails the way a generated view binding does
        fun <T : View> requireChildView(id: Int): T =
            view.findViewById<T>(id)
                ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))

        val rect = requireChildView<View>(R.id.weldalor_fake_rect)
        val fb = requireChildView<ImageView>(R.id.weldalor_fb)
        val github = requireChildView<MaterialButton>(R.id.weldalor_github)
        val imageview6 = requireChildView<ImageView>(R.id.weldalor_imageview6)
        val imageview7 = requireChildView<ImageView>(R.id.weldalor_imageview7)
        val img28 = requireChildView<ImageView>(R.id.weldalor_img28)
        val inView = requireChildView<ImageView>(R.id.weldalor_in)
        val inst = requireChildView<ImageView>(R.id.weldalor_inst)
        val telegram = requireChildView<ImageView>(R.id.weldalor_telegram)
        val textview24 = requireChildView<TextView>(R.id.weldalor_textview24)
        val textview26 = requireChildView<TextView>(R.id.weldalor_textview26)
        val toTop = requireChildView<TextView>(R.id.weldalor_to_top)
        val tube = requireChildView<ImageView>(R.id.weldalor_tube)
        val twitter = requireChildView<ImageView>(R.id.weldalor_twitter)
        // The cast requires the layout's root to be a ConstraintLayout; any other root type throws
        // ClassCastException here.
        val icemining = view as ConstraintLayout

        // This finishes the whole host activity, not only this fragment.
        toTop.setOnClickListener {
            requireActivity().finish()
        }
        // Each icon passes a fixed URL, and the system picks the app that handles it, such as a
        // browser.
        tube.setOnClickListener {
            openLink("http://youtube.com/@sample.token")
        }
        twitter.setOnClickListener {
            openLink("https://twitter.com/sample_token")
        }
        telegram.setOnClickListener {
            openLink("https://t.me/sampletoken")
        }
        github.setOnClickListener {
            openLink("https://github.com/sample-token")
        }
        inst.setOnClickListener {
            openLink("https://www.instagram.com/sample.token/")
        }
        fb.setOnClickListener {
            openLink("https://facebook.com/sample.token")
        }
        inView.setOnClickListener {
            openLink("https://linkedin.com/company/sample-token")
        }
    }
}

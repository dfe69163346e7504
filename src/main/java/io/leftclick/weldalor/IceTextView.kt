/*
 * Draws the first "[[ice]]" marker in the text as an ice icon scaled to the font, and makes the
 * first "10" bold when the marker is present. Text without the marker, including null, is passed
 * to the base class unchanged.
 */
package io.leftclick.weldalor

import android.content.Context
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ImageSpan
import android.text.style.StyleSpan
import android.text.style.TypefaceSpan
import android.util.AttributeSet
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.welsario.gamersvpn.R

class IceTextView : AppCompatTextView {

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs, 0)

    override fun setText(text: CharSequence?, type: TextView.BufferType?) {
        // Null text gives -1, which takes the plain path.
        val index = text?.indexOf("[[ice]]") ?: -1

        if (index >= 0) {
            val span = SpannableString.valueOf(text!!)
            // The !! throws if the drawable cannot be loaded.
            val drawable = ContextCompat.getDrawable(context, R.drawable.weldalor_ice)!!
            // For example, 16 px text gives 19.2, truncated to a 19 px square.
            val size = (paint.textSize * 1.2).toInt()
            drawable.setBounds(0, 0, size, size)
            // The span runs from index to index + 7, the length of "[[ice]]", so the icon replaces
            // exactly the marker.
            span.setSpan(
                ImageSpan(drawable, ImageSpan.ALIGN_BASELINE),
                index,
                index + 7,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
            )
            // This searches the whole text, so a "10" before the marker also counts; only the
            // first match gets both the typeface and bold spans.
            val i10 = text.indexOf("10")
            if (i10 > -1) {
                span.setSpan(
                    TypefaceSpan("lato_bold"),
                    i10,
                    i10 + 2,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                )
                span.setSpan(
                    StyleSpan(Typeface.BOLD),
                    i10,
                    i10 + 2,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                )
            }
            super.setText(span, type)
        } else {
            super.setText(text, type)
        }
    }
}

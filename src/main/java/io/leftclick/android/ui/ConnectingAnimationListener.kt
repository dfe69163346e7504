/*
 * On each animator frame, hides part of the last three characters of the connected label.
 */
package io.leftclick.android.ui

import android.animation.ValueAnimator
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan

class ConnectingAnimationListener(private val activity: MainActivity) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        val value = animation.animatedValue as Int
        if (value < 4) {
            // Rebuilding from the plain string drops the previous frame's span, so hidden ranges
            // never pile up. With length 10, value 1 hides indices 8 to 9, value 3 hides nothing,
            // and 4 or more skips the update.
            val text = SpannableString(activity.binding.connected.text.toString())
            val hiddenSpan = ForegroundColorSpan(Color.TRANSPARENT)
            text.setSpan(hiddenSpan, text.length - 3 + value, text.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            activity.binding.connected.text = text
        }
    }
}

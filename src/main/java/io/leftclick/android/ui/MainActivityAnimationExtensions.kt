/*
 * Runs a looping fade pulse on the connect button's medium and big shield images, and maps the VPN
 * state onto the selected and activated flags of all three shields. Each pulse shows its shield,
 * starts an AnimationSet, and hides the shield again when that set ends. mediumShieldAnimation
 * drives the loop: when its set ends, it starts itself and the big pulse again with the same
 * timings. The big pulse never restarts on its own.
 */
package io.leftclick.android.ui

import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationSet

import com.welsario.gamersvpn.databinding.ShieldViewBinding

import io.leftclick.android.model.VpnState

fun bigShieldAnimation(startOffset: Long, duration: Long, total: Long, binding: ShieldViewBinding) {
    val fadeInBig = AlphaAnimation(0f, 1f).apply {
        this.startOffset = startOffset
        this.duration = duration
    }
    val fadeOutBig = AlphaAnimation(1f, 0f).apply {
        // Child offsets count from the start of the set. With startOffset 200, duration 500 and
        // total 2000, the big shield fades in over 200–700 ms and fades out over 1300–1800 ms, so
        // it ends before the medium set does.
        this.startOffset = total - duration - startOffset
        this.duration = duration
    }
    val setBig = AnimationSet(false).apply {
        addAnimation(fadeInBig)
        addAnimation(fadeOutBig)
        setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationRepeat(animation: Animation) {}
            override fun onAnimationEnd(animation: Animation) {
                binding.shieldBig.visibility = View.INVISIBLE
            }

            override fun onAnimationStart(animation: Animation) {}
        })
    }
    binding.shieldBig.visibility = View.VISIBLE
    binding.shieldBig.startAnimation(setBig)
}

fun mediumShieldAnimation(startOffset: Long, duration: Long, total: Long, binding: ShieldViewBinding) {
    val fadeInMedium = AlphaAnimation(0f, 1f).apply {
        this.duration = duration
    }
    val fadeOutMedium = AlphaAnimation(1f, 0f).apply {
        // The medium fade-out ends exactly at total (for example 1500–2000 ms with total 2000), so
        // the medium set's end marks the end of one cycle and fires the restart.
        this.startOffset = total - duration
        this.duration = duration
    }
    val setMedium = AnimationSet(false).apply {
        addAnimation(fadeInMedium)
        addAnimation(fadeOutMedium)
        setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationRepeat(animation: Animation) {}
            override fun onAnimationEnd(animation: Animation) {
                binding.shieldMedium.visibility = View.INVISIBLE

                // Restart both shield pulses once the medium one has finished
                mediumShieldAnimation(startOffset, duration, total, binding)
                // The same startOffset is passed in again, so the big shield lags the medium one
                // by that delay in every cycle.
                bigShieldAnimation(startOffset, duration, total, binding)
            }

            override fun onAnimationStart(animation: Animation) {}
        })
    }
    binding.shieldMedium.visibility = View.VISIBLE
    binding.shieldMedium.startAnimation(setMedium)
}

/**
 * Only CONNECTED sets activated, and only CONNECTING or PING_CHECK sets selected. Every other
 * state clears both flags, and all three shields always receive the same pair.
 */
internal fun MainActivity.setOnOffButtonActive(state: VpnState) {
    val isActivated = VpnState.CONNECTED == state
    val isSelected = VpnState.CONNECTING == state || VpnState.PING_CHECK == state
    binding.connectBtn.shieldBig.isActivated = isActivated
    binding.connectBtn.shieldBig.isSelected = isSelected
    binding.connectBtn.shieldMedium.isActivated = isActivated
    binding.connectBtn.shieldMedium.isSelected = isSelected
    binding.connectBtn.shieldSmall.isActivated = isActivated
    binding.connectBtn.shieldSmall.isSelected = isSelected
}

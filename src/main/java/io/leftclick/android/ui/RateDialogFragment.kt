/*
 * Shows a frameless rating dialog that starts from the last stored rating. The rate button passes
 * the chosen rating to ReviewHelper and saves it. The dialog stays open after rating, and only the
 * back button dismisses it.
 */
package io.leftclick.android.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment

import com.welsario.gamersvpn.R
import com.welsario.gamersvpn.databinding.RateusViewBinding

import io.leftclick.android.util.ReviewHelper
import io.leftclick.android.util.UserKnobs

class RateDialogFragment : DialogFragment() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_FRAME, R.style.AppTheme_Dialog)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.rateus_view, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val binding: RateusViewBinding = RateusViewBinding.bind(view)
        // A stored rating of zero means none was saved, so the bar keeps its layout default.
        if (UserKnobs.rating > 0) binding.rating.rating = UserKnobs.rating.toFloat()
        binding.back.setOnClickListener {
            dismiss()
        }

        binding.rateBtn.setOnClickListener {
            val reviewHelper = ReviewHelper(requireActivity() as AppCompatActivity)
            reviewHelper.process(binding.rating.rating)
            // Stars are stored as an Int, so a half-star value such as 3.5 is saved as 3.
            UserKnobs.rating = binding.rating.rating.toInt()
        }
    }
}

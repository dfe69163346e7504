/*
 * Wires a footer with two actions. Tapping the copy button or its text calls copyToClipboard,
 * switches the text to a copied message and shakes it. The store button calls openMarket and then
 * analytics with GooglePlay.
 */
package weldalor

import android.animation.ObjectAnimator
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import com.welsario.gamersvpn.R
import weldalor.databinding.WeldalorPartFooterInviteCopyBinding

class FooterInviteFragment : Fragment(R.layout.weldalor_part_footer_invite_copy) {
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val binding = WeldalorPartFooterInviteCopyBinding.bind(view)

        // region Links, buttons, etc...

        val onCopy: (View) -> Unit = {
            copyToClipboard(requireContext())
            binding.weldalorCopyText.setText(R.string.weldalor_copied)

            ObjectAnimator.ofFloat(
                binding.weldalorCopyText,
                View.TRANSLATION_Y,
                0f,
                15f,
                -15f,
                0f
            ).setDuration(200L).start()
        }
        // Button and text share one handler; each tap runs a 200 ms shake on Y through 0, 15, -15
        // and 0 px, so the text ends at rest.
        binding.weldalorCopyButton.setOnClickListener(onCopy)
        binding.weldalorCopyText.setOnClickListener(onCopy)

        binding.weldalorPlaystore.setOnClickListener {
            openMarket(requireContext())
            analytics(requireContext(), GooglePlay)
        }

        // endregion
    }
}

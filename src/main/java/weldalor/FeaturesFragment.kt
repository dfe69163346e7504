/*
 * Styles a features pager after its view is created: page spacing comes from a dimension resource
 * and a dots indicator is bound to the pager.
 */
package weldalor

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import com.welsario.gamersvpn.R
import weldalor.databinding.WeldalorPartFeaturesBinding

class FeaturesFragment : Fragment(R.layout.weldalor_part_features) {
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        // The binding is local, so nothing holds these views after this method returns.
        val binding = WeldalorPartFeaturesBinding.bind(view)

        // region Style
        binding.weldalorFeaturesPager.pageMargin = resources.getDimensionPixelSize(R.dimen.weldalor_pages_margin)

        binding.weldalorDotsIndicator.attachTo(binding.weldalorFeaturesPager)
        // endregion
    }
}

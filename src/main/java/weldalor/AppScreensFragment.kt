/*
 * Sets up a pager of app screens with a page margin from a dimension resource, an attached dots
 * indicator and a ZoomOutPageTransformer. After the first layout pass, a one-shot listener pins
 * pivots and scales on three screen views, so the outer two start shrunk toward the middle one.
 */
package weldalor

import android.os.Bundle
import android.view.View
import android.view.ViewTreeObserver
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.welsario.gamersvpn.R
import weldalor.databinding.WeldalorPartAppScreensBinding

class AppScreensFragment : Fragment(R.layout.weldalor_part_app_screens) {
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        val binding = WeldalorPartAppScreensBinding.bind(view)

        // region Style
        binding.weldalorFeaturesPager.pageMargin = resources.getDimensionPixelSize(R.dimen.weldalor_pages_margin)

        binding.weldalorDotsIndicator.attachTo(binding.weldalorFeaturesPager)

        // Index is zero-based, so the pager opens on its second page.
        binding.weldalorFeaturesPager.setCurrentItem(1)

        binding.weldalorFeaturesPager.addOnPageChangeListener(object :
            ViewPager.SimpleOnPageChangeListener() {
            // Overrides only onPageScrolled, and that override does nothing.
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) = Unit
        })
        binding.weldalorFeaturesPager.setPageTransformer(false, ZoomOutPageTransformer())

        binding.rootView.viewTreeObserver.addOnGlobalLayoutListener(object :
            ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // Removed first so the setup runs once; measured sizes are still zero before this
                // first layout.
                binding.rootView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                with(binding) {
                    // All pivots sit on the bottom edge: right side for screen 1, centre for
                    // screen 2 and left side for screen 3.
                    weldalorScreen1.pivotY = weldalorScreen1.measuredHeight.toFloat()
                    weldalorScreen2.pivotY = weldalorScreen2.measuredHeight.toFloat()
                    weldalorScreen3.pivotY = weldalorScreen3.measuredHeight.toFloat()
                    weldalorScreen1.pivotX = weldalorScreen1.measuredWidth.toFloat()
                    weldalorScreen2.pivotX = weldalorScreen2.measuredWidth.toFloat() / 2f
                    weldalorScreen3.pivotX = 0f
                    // With its pivot at the right edge, a 400 px wide screen 1 shrinks to 360 px,
                    // its left edge moving 40 px right.
                    weldalorScreen1.scaleX = 0.9f
                    weldalorScreen3.scaleX = 0.9f
                    weldalorScreen1.scaleY = 0.9f
                    weldalorScreen3.scaleY = 0.9f
                }
            }
        })

        // endregion
    }
}

package weldalor.databinding;

import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.tbuonomo.viewpagerdotsindicator.DotsIndicator;

import weldalor.StaticViewPager;

public final class WeldalorPartAppScreensBinding {
    public final ImageView weldalorScreen1;
    public final ImageView weldalorScreen2;
    public final ImageView weldalorScreen3;
    public final ConstraintLayout rootView;

    /**
     * The dots indicator and view pager are accepted but not kept; only the root and three screen
     * images are stored.
     */
    public WeldalorPartAppScreensBinding(ConstraintLayout constraintLayout, DotsIndicator dotsIndicator, StaticViewPager staticViewPager, ImageView imageView, ImageView imageView2, ImageView imageView3) {
        this.rootView = constraintLayout;
        // The three image views map in order to weldalorScreen1, 2 and 3.
        this.weldalorScreen1 = imageView;
        this.weldalorScreen2 = imageView2;
        this.weldalorScreen3 = imageView3;
    }
}

/*
 * Holds typed references to a layout subtree made of a dots indicator, a StaticViewPager and three
 * image views. bind looks up each child by resource id in a fixed order and builds the holder only
 * when every lookup succeeds. The first missing view stops the lookup and throws
 * NullPointerException naming that view's id.
 */
package weldalor.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.tbuonomo.viewpagerdotsindicator.DotsIndicator;
import com.welsario.gamersvpn.R;

import weldalor.StaticViewPager;

public final class WeldalorPartAppScreensBinding {
    public final ImageView weldalorScreen1;
    public final ImageView weldalorScreen2;
    public final ImageView weldalorScreen3;
    public final DotsIndicator weldalorDotsIndicator;
    public final StaticViewPager weldalorFeaturesPager;
    public final ConstraintLayout rootView;

    public WeldalorPartAppScreensBinding(ConstraintLayout constraintLayout, DotsIndicator dotsIndicator, StaticViewPager staticViewPager, ImageView imageView, ImageView imageView2, ImageView imageView3) {
        this.rootView = constraintLayout;
        this.weldalorDotsIndicator = dotsIndicator;
        this.weldalorFeaturesPager = staticViewPager;
        // The three image views map in order to weldalorScreen1, 2 and 3.
        this.weldalorScreen1 = imageView;
        this.weldalorScreen2 = imageView2;
        this.weldalorScreen3 = imageView3;
    }

    /**
     * i always holds the id currently being looked up, so when any lookup returns null the nested
     * ifs fall through with i still naming that view. For example, if weldalor_screen2 is absent,
     * the first three lookups pass, i equals R.id.weldalor_screen2, and the exception names it.
     */
    public static WeldalorPartAppScreensBinding bind(View view) {
        int i = R.id.weldalor_dots_indicator;
        DotsIndicator dotsIndicator = (DotsIndicator) ViewBindings.findChildViewById(view, i);
        if (dotsIndicator != null) {
            i = R.id.weldalor_features_pager;
            StaticViewPager staticViewPager = (StaticViewPager) ViewBindings.findChildViewById(view, i);
            if (staticViewPager != null) {
                i = R.id.weldalor_screen1;
                ImageView imageView = (ImageView) ViewBindings.findChildViewById(view, i);
                if (imageView != null) {
                    i = R.id.weldalor_screen2;
                    ImageView imageView2 = (ImageView) ViewBindings.findChildViewById(view, i);
                    if (imageView2 != null) {
                        i = R.id.weldalor_screen3;
                        ImageView imageView3 = (ImageView) ViewBindings.findChildViewById(view, i);
                        if (imageView3 != null) {
                            // The root passed in must itself be a ConstraintLayout, or this cast
                            // throws ClassCastException rather than the NullPointerException
                            // below.
                            return new WeldalorPartAppScreensBinding((ConstraintLayout) view, dotsIndicator, staticViewPager, imageView, imageView2, imageView3);
                        }
                    }
                }
            }
        }
        // Reached only after a null lookup, and getResourceName turns the int id into its
        // package:type/name form for the message.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }
}

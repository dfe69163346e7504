/*
 * Binds the features section's layout. bind finds the dots indicator and the static pager by id
 * under the given view, then wraps them with that view as the root.
 */
package weldalor.databinding;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.tbuonomo.viewpagerdotsindicator.DotsIndicator;
import com.welsario.gamersvpn.R;

import weldalor.StaticViewPager;

public final class WeldalorPartFeaturesBinding {
    public final DotsIndicator weldalorDotsIndicator;
    public final StaticViewPager weldalorFeaturesPager;
    public final ConstraintLayout rootView;

    public WeldalorPartFeaturesBinding(ConstraintLayout constraintLayout, DotsIndicator dotsIndicator, StaticViewPager staticViewPager) {
        this.rootView = constraintLayout;
        this.weldalorDotsIndicator = dotsIndicator;
        this.weldalorFeaturesPager = staticViewPager;
    }

    public static WeldalorPartFeaturesBinding bind(View view) {
        // i holds the id searched last, so the exception at the end names the first view that was
        // not found.
        int i = R.id.weldalor_dots_indicator;
        DotsIndicator dotsIndicator = (DotsIndicator) ViewBindings.findChildViewById(view, i);
        if (dotsIndicator != null) {
            i = R.id.weldalor_features_pager;
            StaticViewPager staticViewPager = (StaticViewPager) ViewBindings.findChildViewById(view, i);
            if (staticViewPager != null) {
                // The root must itself be a ConstraintLayout, or this cast throws
                // ClassCastException.
                return new WeldalorPartFeaturesBinding((ConstraintLayout) view, dotsIndicator, staticViewPager);
            }
        }
        // Reached when either lookup returns null.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }
}

package weldalor;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

public final class ZoomOutPageTransformer implements ViewPager.PageTransformer {
    @Override
    public final void transformPage(View view, float f) {
        view.getWidth();
        view.getHeight();
        // Pages beyond one page width off centre keep their last scale.
        if (f >= -1.0f && f <= 1.0f) {
            // Scale shrinks with offset but never below 0.9; f = 0.25 gives 0.9, f = 0 gives 1.
            float max = Math.max(0.9f, 1 - Math.abs(f));
            view.setScaleX(max);
            view.setScaleY(max);
        }
    }
}

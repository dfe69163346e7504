package weldalor;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

public final class ZoomOutPageTransformer implements ViewPager.PageTransformer {
    @Override
    public final void transformPage(View view, float position) {
        // Pages beyond one page width off centre keep their last scale.
        if (position >= -1.0f && position <= 1.0f) {
            // Scale shrinks with offset but never below 0.9; position 0.25 gives 0.9, position 0 gives 1.
            float scale = Math.max(0.9f, 1 - Math.abs(position));
            view.setScaleX(scale);
            view.setScaleY(scale);
        }
    }
}

/*
 * Holds a root ConstraintLayout and three ImageView screens as final public fields, set once by
 * the constructor, so callers use the views directly instead of looking them up again.
 */
package io.leftclick.weldalor.databinding;

import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.tbuonomo.viewpagerdotsindicator.DotsIndicator;

import weldalor.StaticViewPager;

public final class WeldalorPartAppScreensBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView weldalorScreen1;

  @NonNull
  public final ImageView weldalorScreen2;

  @NonNull
  public final ImageView weldalorScreen3;

  /**
   * Every argument is marked non-null, and the fields are final, so the stored references stay
   * fixed for the life of the binding.
   */
  public WeldalorPartAppScreensBinding(@NonNull ConstraintLayout rootView,
      @NonNull DotsIndicator weldalorIndicator, @NonNull StaticViewPager weldalorViewpager,
      @NonNull ImageView weldalorScreen1, @NonNull ImageView weldalorScreen2,
      @NonNull ImageView weldalorScreen3) {
    this.rootView = rootView;
    this.weldalorScreen1 = weldalorScreen1;
    this.weldalorScreen2 = weldalorScreen2;
    this.weldalorScreen3 = weldalorScreen3;
  }

}

/*
 * Groups the root and three shield images of the connect button so the main screen can reach them
 * as one nested binding. The constructor only stores what it is given.
 */
package com.welsario.gamersvpn.databinding;

import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

public final class ShieldViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView shieldBig;

  @NonNull
  public final ImageView shieldMedium;

  @NonNull
  public final ImageView shieldSmall;

  public ShieldViewBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView shieldBig,
      @NonNull ImageView shieldMedium, @NonNull ImageView shieldSmall) {
    this.rootView = rootView;
    this.shieldBig = shieldBig;
    this.shieldMedium = shieldMedium;
    this.shieldSmall = shieldSmall;
  }

  /**
   * Returns the stored root ConstraintLayout itself, which contains the three shield images.
   */
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }
}

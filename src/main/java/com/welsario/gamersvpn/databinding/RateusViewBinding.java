/*
 * Binds the rating panel's view tree to typed references through bind, which finds each required
 * child by id and stops at the first one that is absent. Nine children are looked up, yet only
 * back, rateBtn and rating are kept; the other six lookups serve purely as presence checks, so the
 * layout must still contain them or binding fails. The root passed in becomes the rootView field
 * and must be a ConstraintLayout.
 */
package com.welsario.gamersvpn.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBindings;

import com.welsario.gamersvpn.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;

public final class RateusViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView back;

  @NonNull
  public final MaterialButton rateBtn;

  @NonNull
  public final RatingBar rating;

  public RateusViewBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView back,
      @NonNull MaterialButton rateBtn, @NonNull RatingBar rating) {
    this.rootView = rootView;
    this.back = back;
    this.rateBtn = rateBtn;
    this.rating = rating;
  }

  /**
   * Returns a new binding or throws; it never returns null. Lookups run in a fixed order and the
   * first null result ends the search.
   */
  @NonNull
  public static RateusViewBinding bind(@NonNull View rootView) {
    int id;
    // Any break missingId jumps past the return to the throw below, with id still holding the id
    // that was just searched for. For example, if the layout lacks rateBtn, id equals R.id.rateBtn
    // when the block is left.
    missingId: {
      id = R.id.back;
      ImageView back = ViewBindings.findChildViewById(rootView, id);
      if (back == null) {
        break missingId;
      }

      id = R.id.guideline2;
      Guideline guideline2 = ViewBindings.findChildViewById(rootView, id);
      if (guideline2 == null) {
        break missingId;
      }

      id = R.id.imageView2;
      ImageView imageView2 = ViewBindings.findChildViewById(rootView, id);
      if (imageView2 == null) {
        break missingId;
      }

      id = R.id.logo;
      ImageView logo = ViewBindings.findChildViewById(rootView, id);
      if (logo == null) {
        break missingId;
      }

      id = R.id.materialCardView;
      MaterialCardView materialCardView = ViewBindings.findChildViewById(rootView, id);
      if (materialCardView == null) {
        break missingId;
      }

      id = R.id.rateBtn;
      MaterialButton rateBtn = ViewBindings.findChildViewById(rootView, id);
      if (rateBtn == null) {
        break missingId;
      }

      id = R.id.rating;
      RatingBar rating = ViewBindings.findChildViewById(rootView, id);
      if (rating == null) {
        break missingId;
      }

      id = R.id.textView;
      TextView textView = ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      id = R.id.textView2;
      TextView textView2 = ViewBindings.findChildViewById(rootView, id);
      if (textView2 == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root view is not a ConstraintLayout, even when
      // every child was found.
      return new RateusViewBinding((ConstraintLayout) rootView, back, rateBtn, rating);
    }
    // getResourceName turns the numeric id into its readable "package:id/name" form so the
    // exception message names the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the plan-card views under a MotionLayout root by id. There is no inflate here;
 * PremiumActivityBinding.bind builds this binding from its buttons child. bind checks every view
 * and throws NullPointerException naming the first id it cannot find.
 */
package io.leftclick.premium.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.motion.widget.MotionLayout;
import androidx.viewbinding.ViewBindings;

import com.welsario.gamersvpn.R;

/**
 * Binding for the plan cards of the premium screen (premium_buttons), rooted at the MotionLayout
 * whose states stateM* mark the selected plan.
 */
public final class PremiumButtonsBinding {
  /**
   * Cast from the view given to bind, so the buttons layout must have a MotionLayout root.
   */
  @NonNull
  public final MotionLayout rootView;

  /**
   * The card for m1, used with m1count and m1price; unlike m6 and m12, it has no discount text.
   */
  @NonNull
  public final CardView cardViewM1;

  /**
   * The card for m12, used with m12count, m12discount and m12price.
   */
  @NonNull
  public final CardView cardViewM12;

  /**
   * The card for m6, used with m6count, m6discount and m6price.
   */
  @NonNull
  public final CardView cardViewM6;

  @NonNull
  public final TextView m12count;

  @NonNull
  public final TextView m12discount;

  @NonNull
  public final TextView m12price;

  @NonNull
  public final TextView m1count;

  @NonNull
  public final TextView m1price;

  @NonNull
  public final TextView m6count;

  @NonNull
  public final TextView m6discount;

  @NonNull
  public final TextView m6price;

  /**
   * A single text view that this binding does not tie to any one card.
   */
  @NonNull
  public final TextView mostPopular;

  /**
   * Stores the views without checking them; bind is where each one is checked to exist.
   */
  public PremiumButtonsBinding(@NonNull MotionLayout rootView, @NonNull CardView cardViewM1,
      @NonNull CardView cardViewM12, @NonNull CardView cardViewM6, @NonNull TextView m12count,
      @NonNull TextView m12discount, @NonNull TextView m12price, @NonNull TextView m1count,
      @NonNull TextView m1price, @NonNull TextView m6count, @NonNull TextView m6discount,
      @NonNull TextView m6price, @NonNull TextView mostPopular) {
    this.rootView = rootView;
    this.cardViewM1 = cardViewM1;
    this.cardViewM12 = cardViewM12;
    this.cardViewM6 = cardViewM6;
    this.m12count = m12count;
    this.m12discount = m12discount;
    this.m12price = m12price;
    this.m1count = m1count;
    this.m1price = m1price;
    this.m6count = m6count;
    this.m6discount = m6discount;
    this.m6price = m6price;
    this.mostPopular = mostPopular;
  }

  @NonNull
  public MotionLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PremiumButtonsBinding bind(@NonNull View rootView) {
    // Set before each lookup, so after a break it holds the id that was not found.
    int id;
    // The labeled block lets any missing view jump straight to the error below, skipping the
    // return.
    missingId: {
      // Lookups run in id-name order and stop at the first miss: if both m6price and mostPopular
      // are absent, only m6price is reported.
      id = R.id.cardViewM1;
      CardView cardViewM1 = ViewBindings.findChildViewById(rootView, id);
      if (cardViewM1 == null) {
        break missingId;
      }

      id = R.id.cardViewM12;
      CardView cardViewM12 = ViewBindings.findChildViewById(rootView, id);
      if (cardViewM12 == null) {
        break missingId;
      }

      id = R.id.cardViewM6;
      CardView cardViewM6 = ViewBindings.findChildViewById(rootView, id);
      if (cardViewM6 == null) {
        break missingId;
      }

      id = R.id.m12count;
      TextView m12count = ViewBindings.findChildViewById(rootView, id);
      if (m12count == null) {
        break missingId;
      }

      id = R.id.m12discount;
      TextView m12discount = ViewBindings.findChildViewById(rootView, id);
      if (m12discount == null) {
        break missingId;
      }

      id = R.id.m12price;
      TextView m12price = ViewBindings.findChildViewById(rootView, id);
      if (m12price == null) {
        break missingId;
      }

      id = R.id.m1count;
      TextView m1count = ViewBindings.findChildViewById(rootView, id);
      if (m1count == null) {
        break missingId;
      }

      id = R.id.m1price;
      TextView m1price = ViewBindings.findChildViewById(rootView, id);
      if (m1price == null) {
        break missingId;
      }

      id = R.id.m6count;
      TextView m6count = ViewBindings.findChildViewById(rootView, id);
      if (m6count == null) {
        break missingId;
      }

      id = R.id.m6discount;
      TextView m6discount = ViewBindings.findChildViewById(rootView, id);
      if (m6discount == null) {
        break missingId;
      }

      id = R.id.m6price;
      TextView m6price = ViewBindings.findChildViewById(rootView, id);
      if (m6price == null) {
        break missingId;
      }

      id = R.id.mostPopular;
      TextView mostPopular = ViewBindings.findChildViewById(rootView, id);
      if (mostPopular == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a MotionLayout.
      return new PremiumButtonsBinding((MotionLayout) rootView, cardViewM1, cardViewM12, cardViewM6,
          m12count, m12discount, m12price, m1count, m1price, m6count, m6discount, m6price,
          mostPopular);
    }
    // getResourceName gives the full package:type/entry name of the missing id for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

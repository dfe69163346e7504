/*
 * View binding for the premium screen. bind looks up each required child by id, builds the nested
 * PremiumButtonsBinding and returns the bound object. If a child is missing, it throws
 * NullPointerException naming the first missing id. The inflate methods inflate premium_activity
 * and hand the root to bind.
 */
package io.leftclick.premium.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBindings;

import com.welsario.gamersvpn.R;
import com.google.android.material.button.MaterialButton;

/**
 * Binding for the premium screen (premium_activity); the plan cards are the included layout
 * reached through buttons.
 */
public final class PremiumActivityBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView back;

  /**
   * The binding of the included layout, built inside bind from the view whose id is buttons.
   */
  @NonNull
  public final PremiumButtonsBinding buttons;

  @NonNull
  public final MaterialButton buyBtn;

  @NonNull
  public final MaterialButton cancelBtn;

  /**
   * ConstraintLayout Groups: setting a group's visibility applies it to every view the group
   * references.
   */
  @NonNull
  public final Group subscribedGroup;

  @NonNull
  public final Group unsubscribedGroup;

  /**
   * Stores the views without checking them; bind is where each one is checked to exist.
   */
  public PremiumActivityBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView back,
      @NonNull PremiumButtonsBinding buttons, @NonNull MaterialButton buyBtn,
      @NonNull MaterialButton cancelBtn, @NonNull Group subscribedGroup,
      @NonNull Group unsubscribedGroup) {
    this.rootView = rootView;
    this.back = back;
    this.buttons = buttons;
    this.buyBtn = buyBtn;
    this.cancelBtn = cancelBtn;
    this.subscribedGroup = subscribedGroup;
    this.unsubscribedGroup = unsubscribedGroup;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PremiumActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the layout attributes on the XML root are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PremiumActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflated unattached, so bind gets the layout root rather than the parent;
    // attachToParent with a null parent throws NullPointerException.
    View root = inflater.inflate(R.layout.premium_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PremiumActivityBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup sets id first, so after a break id names the view that was missing.
    missingId: {
      id = R.id.back;
      ImageView back = ViewBindings.findChildViewById(rootView, id);
      if (back == null) {
        break missingId;
      }

      id = R.id.buttons;
      View buttons = ViewBindings.findChildViewById(rootView, id);
      if (buttons == null) {
        break missingId;
      }
      // A missing view inside the nested layout throws from PremiumButtonsBinding.bind, naming
      // that layout's id.
      PremiumButtonsBinding binding_buttons = PremiumButtonsBinding.bind(buttons);

      id = R.id.buyBtn;
      MaterialButton buyBtn = ViewBindings.findChildViewById(rootView, id);
      if (buyBtn == null) {
        break missingId;
      }

      id = R.id.cancelBtn;
      MaterialButton cancelBtn = ViewBindings.findChildViewById(rootView, id);
      if (cancelBtn == null) {
        break missingId;
      }

      id = R.id.subscribedGroup;
      Group subscribedGroup = ViewBindings.findChildViewById(rootView, id);
      if (subscribedGroup == null) {
        break missingId;
      }

      id = R.id.unsubscribedGroup;
      Group unsubscribedGroup = ViewBindings.findChildViewById(rootView, id);
      if (unsubscribedGroup == null) {
        break missingId;
      }

      // rootView must be a ConstraintLayout, or the cast throws ClassCastException.
      return new PremiumActivityBinding((ConstraintLayout) rootView, back, binding_buttons, buyBtn,
          cancelBtn, subscribedGroup, unsubscribedGroup);
    }
    // Reached only through a break; the message carries the full resource name, such as
    // package:id/back.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

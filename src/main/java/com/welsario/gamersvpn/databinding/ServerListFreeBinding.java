/*
 * Binds one row of the server list to typed references. bind finds six required children by id
 * under the given root, stops at the first one that is missing and throws with that id's resource
 * name; when all are found it wraps them, together with the root cast to a CardView, in a new
 * instance. getRoot then hands back that same card, so the row can be added to a parent or
 * recycled.
 */
package com.welsario.gamersvpn.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBindings;

import com.welsario.gamersvpn.R;

import com.google.android.material.imageview.ShapeableImageView;

public final class ServerListFreeBinding {
  @NonNull
  public final CardView rootView;

  @NonNull
  public final TextView cityLocation;

  @NonNull
  public final ShapeableImageView countryFlag;

  /**
   * Typed as a plain View, so code may only use generic View methods such as setVisibility on it
   * without casting.
   */
  @NonNull
  public final View premiumStub;

  @NonNull
  public final ImageView pro;

  @NonNull
  public final TextView regionLimit;

  @NonNull
  public final TextView regionTitle;

  public ServerListFreeBinding(@NonNull CardView rootView, @NonNull TextView cityLocation,
      @NonNull ShapeableImageView countryFlag, @NonNull View premiumStub, @NonNull ImageView pro,
      @NonNull TextView regionLimit, @NonNull TextView regionTitle) {
    this.rootView = rootView;
    this.cityLocation = cityLocation;
    this.countryFlag = countryFlag;
    this.premiumStub = premiumStub;
    this.pro = pro;
    this.regionLimit = regionLimit;
    this.regionTitle = regionTitle;
  }

  /**
   * Returns the same CardView that bind received, not a copy, so changes made here appear in the
   * inflated row.
   */
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  /**
   * Returns a new binding or throws NullPointerException; it never returns null. The lookups run
   * in the order listed, so when several children are absent, only the first missing id is
   * reported.
   */
  @NonNull
  public static ServerListFreeBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.cityLocation;
      TextView cityLocation = ViewBindings.findChildViewById(rootView, id);
      if (cityLocation == null) {
        break missingId;
      }

      id = R.id.countryFlag;
      ShapeableImageView countryFlag = ViewBindings.findChildViewById(rootView, id);
      if (countryFlag == null) {
        break missingId;
      }

      id = R.id.premiumStub;
      View premiumStub = ViewBindings.findChildViewById(rootView, id);
      if (premiumStub == null) {
        break missingId;
      }

      id = R.id.pro;
      ImageView pro = ViewBindings.findChildViewById(rootView, id);
      if (pro == null) {
        break missingId;
      }

      id = R.id.regionLimit;
      TextView regionLimit = ViewBindings.findChildViewById(rootView, id);
      if (regionLimit == null) {
        break missingId;
      }

      id = R.id.regionTitle;
      TextView regionTitle = ViewBindings.findChildViewById(rootView, id);
      if (regionTitle == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the row's root is not a CardView, even when all six
      // children were found.
      return new ServerListFreeBinding((CardView) rootView, cityLocation, countryFlag, premiumStub,
          pro, regionLimit, regionTitle);
    }
    // Here id is the last id searched for, so, for example, a missing regionLimit reports
    // R.id.regionLimit by its readable resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

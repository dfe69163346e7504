/*
 * Holds typed references to the views of the main screen so code can reach them directly instead
 * of looking each one up by id. Every field is final and set once in the constructor, so an
 * instance is a fixed snapshot of one inflated view tree. Two fields, connectBtn and rateus, are
 * themselves binding objects, which bring the views of the shield and rating layouts in as nested
 * groups. Nothing here finds or checks views: the caller must build every reference and pass it
 * in, and the @NonNull marks state that none of them may be null.
 */
package com.welsario.gamersvpn.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.navigation.NavigationView;

public final class MainActivityBinding {
  /**
   * Outermost view of the tree, typed as a DrawerLayout. It is a separate field from rootView
   * below, which is a ConstraintLayout, and from drawerLayout; the constructor does not check
   * whether any of these refer to the same object.
   */
  @NonNull
  public final DrawerLayout rootView_;

  @NonNull
  public final TextView actionHome;

  @NonNull
  public final TextView actionPremium;

  @NonNull
  public final TextView actionRateus;

  @NonNull
  public final ImageView actionSettings;

  @NonNull
  public final TextView cityLocation;

  /**
   * A nested binding rather than a single view, so the three shield images are reached through it,
   * for example connectBtn.shieldBig.
   */
  @NonNull
  public final ShieldViewBinding connectBtn;

  @NonNull
  public final TextView connected;

  @NonNull
  public final TextView connectedTime;

  @NonNull
  public final LinearLayout connectedWrapper;

  /**
   * A ConstraintLayout Group, which applies a visibility change to all the views it references at
   * once rather than drawing anything itself.
   */
  @NonNull
  public final Group connectionMessage;

  @NonNull
  public final ImageView connectionMessageClose;

  @NonNull
  public final TextView connectionMessageText;

  @NonNull
  public final ShapeableImageView countryFlag;

  @NonNull
  public final TextView downloadingSpeed;

  @NonNull
  public final DrawerLayout drawerLayout;

  @NonNull
  public final ConstraintLayout mainView;

  @NonNull
  public final NavigationView navigationView;

  @NonNull
  public final CardView optimalServerBtn;

  @NonNull
  public final ImageView premium;

  @NonNull
  public final ImageView rateUsMenu;

  /**
   * Nested binding for the rating panel; it exposes only the back image, the rate button and the
   * rating bar.
   */
  @NonNull
  public final RateusViewBinding rateus;

  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TextView selectedServer;

  @NonNull
  public final ImageView serverArrow;

  @NonNull
  public final ProgressBar serverProgress;

  @NonNull
  public final View transparentBg2;

  @NonNull
  public final TextView uploadingSpeed;

  /**
   * The 28 arguments come in the same order as the fields and are stored as given, with no runtime
   * null check. Many share a type (TextView, ImageView), so swapping two of them still compiles
   * and only shows up as the wrong view reacting; check argument order against field names when
   * editing this list.
   */
  public MainActivityBinding(@NonNull DrawerLayout rootView_, @NonNull TextView actionHome,
      @NonNull TextView actionPremium, @NonNull TextView actionRateus,
      @NonNull ImageView actionSettings, @NonNull TextView cityLocation,
      @NonNull ShieldViewBinding connectBtn, @NonNull TextView connected,
      @NonNull TextView connectedTime, @NonNull LinearLayout connectedWrapper,
      @NonNull Group connectionMessage, @NonNull ImageView connectionMessageClose,
      @NonNull TextView connectionMessageText, @NonNull ShapeableImageView countryFlag,
      @NonNull TextView downloadingSpeed, @NonNull DrawerLayout drawerLayout,
      @NonNull ConstraintLayout mainView, @NonNull NavigationView navigationView,
      @NonNull CardView optimalServerBtn, @NonNull ImageView premium,
      @NonNull ImageView rateUsMenu, @NonNull RateusViewBinding rateus,
      @NonNull ConstraintLayout rootView, @NonNull TextView selectedServer,
      @NonNull ImageView serverArrow, @NonNull ProgressBar serverProgress,
      @NonNull View transparentBg2, @NonNull TextView uploadingSpeed) {
    this.rootView_ = rootView_;
    this.actionHome = actionHome;
    this.actionPremium = actionPremium;
    this.actionRateus = actionRateus;
    this.actionSettings = actionSettings;
    this.cityLocation = cityLocation;
    this.connectBtn = connectBtn;
    this.connected = connected;
    this.connectedTime = connectedTime;
    this.connectedWrapper = connectedWrapper;
    this.connectionMessage = connectionMessage;
    this.connectionMessageClose = connectionMessageClose;
    this.connectionMessageText = connectionMessageText;
    this.countryFlag = countryFlag;
    this.downloadingSpeed = downloadingSpeed;
    this.drawerLayout = drawerLayout;
    this.mainView = mainView;
    this.navigationView = navigationView;
    this.optimalServerBtn = optimalServerBtn;
    this.premium = premium;
    this.rateUsMenu = rateUsMenu;
    this.rateus = rateus;
    this.rootView = rootView;
    this.selectedServer = selectedServer;
    this.serverArrow = serverArrow;
    this.serverProgress = serverProgress;
    this.transparentBg2 = transparentBg2;
    this.uploadingSpeed = uploadingSpeed;
  }
}

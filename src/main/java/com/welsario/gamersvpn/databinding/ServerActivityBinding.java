/*
 * Holds typed references to the toolbar, close image, empty-state text, list of regions and search
 * field of the server screen. All six fields are final and filled once by the constructor, which
 * neither inflates nor checks the views it is given.
 */
package com.welsario.gamersvpn.databinding;

import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.MaterialToolbar;

public final class ServerActivityBinding {
  @NonNull
  public final MaterialToolbar appToolbar;

  @NonNull
  public final ImageView close;

  @NonNull
  public final TextView emptyView;

  @NonNull
  public final RecyclerView regionsRecyclerView;

  @NonNull
  public final CardView searchCard;

  /**
   * Typed as a plain EditText, so the search text is read with getText() and changes are observed
   * with a text watcher rather than a search-widget listener.
   */
  @NonNull
  public final EditText searchView;

  public ServerActivityBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialToolbar appToolbar, @NonNull ImageView close, @NonNull TextView emptyView,
      @NonNull RecyclerView regionsRecyclerView, @NonNull CardView searchCard,
      @NonNull EditText searchView) {
    this.appToolbar = appToolbar;
    this.close = close;
    this.emptyView = emptyView;
    this.regionsRecyclerView = regionsRecyclerView;
    this.searchCard = searchCard;
    this.searchView = searchView;
  }
}

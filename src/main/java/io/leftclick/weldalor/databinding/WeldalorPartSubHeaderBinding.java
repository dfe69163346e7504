/*
 * Keeps one TextView reference as a final public field, set once in the constructor, so callers
 * can reach that text view without looking it up again.
 */
package io.leftclick.weldalor.databinding;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.button.MaterialButton;

public final class WeldalorPartSubHeaderBinding {
  @NonNull
  public final TextView weldalorCopyText;

  /**
   * Of the five non-null views passed in, only the TextView is assigned, and because the field is
   * final it stays fixed afterwards.
   */
  public WeldalorPartSubHeaderBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton weldalorCopyButton, @NonNull TextView weldalorCopyText,
      @NonNull ImageView weldalorCopyBg, @NonNull ImageView weldalorSubheaderIcon) {
    this.weldalorCopyText = weldalorCopyText;
  }

}

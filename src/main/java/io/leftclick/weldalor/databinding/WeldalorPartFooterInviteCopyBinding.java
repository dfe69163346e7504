/*
 * Keeps a single TextView reference, assigned once in the constructor and exposed as a final field
 * so callers can read or set its text directly.
 */
package io.leftclick.weldalor.databinding;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.button.MaterialButton;

public final class WeldalorPartFooterInviteCopyBinding {
  @NonNull
  public final TextView weldalorCopyText;

  /**
   * Only the TextView argument is stored, and because the field is final it cannot be reassigned
   * later.
   */
  public WeldalorPartFooterInviteCopyBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton weldalorCopyButton, @NonNull TextView weldalorCopyText,
      @NonNull ImageView weldalorCopyBg) {
    this.weldalorCopyText = weldalorCopyText;
  }

}

package weldalor.databinding;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.button.MaterialButton;

public final class WeldalorPartFooterInviteCopyBinding {
    public final TextView weldalorCopyText;

    /**
     * Only the text view is kept; the layout, button and image arguments are ignored.
     */
    public WeldalorPartFooterInviteCopyBinding(ConstraintLayout constraintLayout, MaterialButton materialButton, TextView textView, ImageView imageView) {
        this.weldalorCopyText = textView;
    }
}

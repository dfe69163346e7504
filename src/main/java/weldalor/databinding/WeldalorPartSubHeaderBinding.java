/*
 * Holder that keeps only the TextView of a sub-header layout, although its constructor also
 * accepts the root, a button and two images.
 */
package weldalor.databinding;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.button.MaterialButton;

public final class WeldalorPartSubHeaderBinding {
    public final TextView weldalorCopyText;

    public WeldalorPartSubHeaderBinding(ConstraintLayout constraintLayout, MaterialButton materialButton, TextView textView, ImageView imageView, ImageView imageView2) {
        this.weldalorCopyText = textView;
    }
}

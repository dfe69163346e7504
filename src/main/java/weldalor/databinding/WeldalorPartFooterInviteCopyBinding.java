/*
 * Binds a footer subtree by looking up, in order, a copy button, a text view, a background image
 * and a second button by id, and keeps only the two buttons and the text. The first missing child
 * stops the lookup and throws NullPointerException with that id's resource name.
 */
package weldalor.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.welsario.gamersvpn.R;

public final class WeldalorPartFooterInviteCopyBinding {
    public final MaterialButton weldalorCopyButton;
    public final TextView weldalorCopyText;
    public final MaterialButton weldalorPlaystore;

    /**
     * The layout and the image are not kept.
     */
    public WeldalorPartFooterInviteCopyBinding(ConstraintLayout constraintLayout, MaterialButton materialButton, TextView textView, ImageView imageView, MaterialButton materialButton2) {
        this.weldalorCopyButton = materialButton;
        this.weldalorCopyText = textView;
        this.weldalorPlaystore = materialButton2;
    }

    /**
     * weldalor_copy_bg must be present even though the holder does not keep it, because a missing
     * background still aborts binding.
     */
    public static WeldalorPartFooterInviteCopyBinding bind(View view) {
        int i = R.id.weldalor_copy_button;
        MaterialButton materialButton = (MaterialButton) ViewBindings.findChildViewById(view, i);
        if (materialButton != null) {
            i = R.id.weldalor_copy_text;
            TextView textView = (TextView) ViewBindings.findChildViewById(view, i);
            if (textView != null) {
                i = R.id.weldalor_copy_bg;
                ImageView imageView = (ImageView) ViewBindings.findChildViewById(view, i);
                if (imageView != null) {
                    i = R.id.weldalor_playstore;
                    MaterialButton materialButton2 = (MaterialButton) ViewBindings.findChildViewById(view, i);
                    if (materialButton2 != null) {
                        // The cast to ConstraintLayout matches the constructor signature, so a
                        // root of any other type throws ClassCastException here.
                        return new WeldalorPartFooterInviteCopyBinding((ConstraintLayout) view, materialButton, textView, imageView, materialButton2);
                    }
                }
            }
        }
        // For example, if weldalor_copy_text is missing, i was last set to that id, so the message
        // names it and weldalor_copy_bg and weldalor_playstore are never looked up.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }
}

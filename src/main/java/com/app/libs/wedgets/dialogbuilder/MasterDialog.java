package com.app.libs.wedgets.dialogbuilder;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AnimationUtils;

/**
 * Base of the dialogs made from a {@link DialogBuilder}: a window without title, placed by the
 * builder's gravity, that plays the builder's enter animation when shown. Subclasses set the
 * content and report clicks through {@link #onItemClick(View, int)}.
 */
public class MasterDialog extends Dialog implements IMasterDialog {
    protected final DialogBuilder builder;

    public MasterDialog(DialogBuilder builder) {
        super(builder.getContext());
        this.builder = builder;
        // This runs before subclasses call setContentView, which is the order the title feature
        // requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getWindow();
        if (window != null) {
            // Only the content layout draws a background.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Read once here, so a later builder.setGravity does not move this dialog.
            window.setGravity(Gravity.parserGravity(builder.gravity));
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        Window window = getWindow();
        if (window != null) {
            // Full screen width and the height of the content.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            if (builder.enterAnim != 0) {
                // onStart runs on every show, so the enter animation plays each time the dialog
                // appears.
                View content = window.findViewById(android.R.id.content);
                if (content != null) {
                    content.startAnimation(AnimationUtils.loadAnimation(getContext(), builder.enterAnim));
                }
            }
        }
    }

    /**
     * Hands a click on the item at position to the builder's listener, with this dialog.
     */
    protected void onItemClick(View view, int position) {
        // Without a listener a click does nothing and the dialog stays open.
        if (builder.onItemClickListener != null) {
            builder.onItemClickListener.onItemClick(this, view, position);
        }
    }
}

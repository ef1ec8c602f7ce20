package com.app.libs.wedgets.dialogbuilder;

import android.content.Context;

/**
 * Collects what a MasterDialog needs before it is made: the click listener for its buttons, the
 * enter/exit animations and where on the screen it sits ({@link Gravity}).
 */
public class DialogBuilder {
    final Context context;
    /**
     * Null means button clicks are ignored.
     */
    OnItemClickListener onItemClickListener;
    /**
     * 0 means no enter animation; MasterDialog skips it.
     */
    int enterAnim;
    /**
     * Centered unless setGravity is called.
     */
    int gravity = Gravity.CENTER;

    public DialogBuilder(Context context) {
        this.context = context;
    }

    public DialogBuilder setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
        return this;
    }

    /**
     * The enter animation is played on the dialog's content when it shows; the dialog closes at
     * once, so the exit animation is not played.
     */
    public DialogBuilder setAnimation(int enterAnim, int exitAnim) {
        this.enterAnim = enterAnim;
        return this;
    }

    public DialogBuilder setGravity(@Gravity.GravityMode int gravity) {
        this.gravity = gravity;
        return this;
    }

    public Context getContext() {
        return context;
    }
}

package com.elneria.ppt.gardener.wedgets;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.elneria.ppt.gardener.R;

/**
 * A confirm dialog: a hint text over a left and a right button. The views exist from the
 * constructor on, so the texts and listeners may be set before or after show().
 */
public class CustomDialog extends Dialog {
    private final TextView tvHint;
    private final Button btnLeft;
    private final Button btnRight;

    public CustomDialog(Context context) {
        super(context, R.style.CustomDialog);
        // This must precede setContentView, or the window throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.custom_dialog);
        tvHint = (TextView) findViewById(R.id.custom_dialog_hint);
        btnLeft = (Button) findViewById(R.id.custom_dialog_left);
        btnRight = (Button) findViewById(R.id.custom_dialog_right);
    }

    /**
     * The setters can be called again while the dialog is shown, and each replaces the previous
     * text or listener.
     */
    public void setHintText(String text) {
        tvHint.setText(text);
    }

    /**
     * The buttons never dismiss the dialog themselves, so a listener must call dismiss() if the
     * dialog should close.
     */
    public void setLeftButton(String text, View.OnClickListener listener) {
        btnLeft.setText(text);
        btnLeft.setOnClickListener(listener);
    }

    public void setRightButton(String text, View.OnClickListener listener) {
        btnRight.setText(text);
        btnRight.setOnClickListener(listener);
    }
}

/*
 * Shows a modal wait dialog in its own style whose message can be changed at any time; tapping
 * outside does not close it, and the message line takes no space while it is empty.
 */
package com.elneria.ppt.gardener.utils;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.elneria.ppt.gardener.R;

/**
 * The wait dialog: a spinner with a short message under it.
 */
public class CPProgressDialog extends Dialog {
    private final TextView tvMessage;

    public CPProgressDialog(Context context) {
        super(context, R.style.CPProgressDialog);
        setContentView(R.layout.cp_progress_dialog);
        tvMessage = (TextView) findViewById(R.id.cp_progress_message);
        setCanceledOnTouchOutside(false);
    }

    public void setMessage(String message) {
        tvMessage.setText(message);
        // Null or empty text hides the line with GONE; any other text shows it again.
        tvMessage.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
    }
}

/*
 * Builds the alert from a fixed layout and routes both buttons into the base dialog's item-click
 * path; the setters then fill in texts and decide what shows. The title and each button are shown
 * or hidden by whether their text is empty, and the divider is worked out again from both buttons
 * whenever either changes.
 */
package com.app.libs.wedgets.dialogbuilder.dialog;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.app.libs.wedgets.dialogbuilder.DialogBuilder;
import com.app.libs.wedgets.dialogbuilder.MasterDialog;
import com.elneria.ppt.gardener.R;

/**
 * A message dialog with a title, a text and one or two buttons. A click on button1 reports
 * position 0 and on button2 position 1 to the builder's OnItemClickListener; a button that is not
 * given a text stays hidden.
 */
public class AlertMasterDialog extends MasterDialog {
    private final TextView tvTitle;
    private final TextView tvContent;
    private final TextView btn1;
    private final TextView btn2;
    private final View divider;

    public AlertMasterDialog(DialogBuilder builder) {
        super(builder);
        // The layout has to be set before the findViewById calls below, which look up its views.
        setContentView(R.layout.da_alert_dialog);
        tvTitle = findViewById(R.id.da_alert_title);
        tvContent = findViewById(R.id.da_alert_content);
        btn1 = findViewById(R.id.da_alert_button1);
        btn2 = findViewById(R.id.da_alert_button2);
        divider = findViewById(R.id.da_alert_divider);
        btn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClick(v, 0);
            }
        });
        btn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClick(v, 1);
            }
        });
    }

    public void setTitle(String title) {
        tvTitle.setText(title);
        // A null or empty title hides the title row instead of leaving a blank gap.
        tvTitle.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
    }

    public void setContent(String content) {
        tvContent.setText(content);
    }

    public void setButton1(String text) {
        setButton(btn1, text);
    }

    public void setButton2(String text) {
        setButton(btn2, text);
    }

    private void setButton(TextView button, String text) {
        button.setText(text);
        button.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        // Checks both buttons after this one was updated, so the divider shows only when both are
        // visible. For example, setButton2("") after two labelled buttons hides btn2 and the
        // divider with it.
        divider.setVisibility(btn1.getVisibility() == View.VISIBLE && btn2.getVisibility() == View.VISIBLE
                ? View.VISIBLE : View.GONE);
    }
}

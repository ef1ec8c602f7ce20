/*
 * Lets the user write free text, pre-filled from the "Content" intent extra, and returns it to the
 * caller as the "Content" extra of a RESULT_OK result. A TextWatcher keeps a remaining-characters
 * label current against charMaxNum. Leaving with text in the editor goes through a confirmation
 * dialog, which either discards the text or returns it as the send button does.
 */
package com.elneria.ppt.gardener.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.app.libs.comm.ApiConfig;
import com.app.libs.comm.BaseActivity;
import com.app.libs.utils.StringUtils;
import com.app.libs.wedgets.dialogbuilder.DialogBuilder;
import com.app.libs.wedgets.dialogbuilder.Gravity;
import com.app.libs.wedgets.dialogbuilder.MasterDialog;
import com.app.libs.wedgets.dialogbuilder.OnItemClickListener;
import com.app.libs.wedgets.dialogbuilder.dialog.AlertMasterDialog;
import com.elneria.ppt.gardener.R;

public class InputContentActivity extends BaseActivity {

    private EditText editText;
    private TextView tvNum;
    /**
     * Limit from which the remaining-characters label is computed.
     */
    private int charMaxNum = 2000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_input_content);
        editText = (EditText) findViewById(R.id.et_content);
        findViewById(R.id.bar_txt_right).setOnClickListener(this);
        findViewById(R.id.bar_img_left).setOnClickListener(this);
        tvNum = (TextView) findViewById(R.id.tv_left_num);
        String content = getIntent().getStringExtra("Content");
        if (!StringUtils.isEmpty(content)) {
            editText.setText(content);
            Editable etable = editText.getText();
            // Places the cursor after the pre-filled text so typing continues at its end.
            Selection.setSelection(etable, etable.length());
            // The label starts from the pre-filled length; 150 characters gives 1850 remaining.
            tvNum.setText(redString(charMaxNum - content.length()));
        } else {
            tvNum.setText(redString(charMaxNum));
        }
        editText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Recomputed from the whole current text on every change, so pastes and deletions
                // are counted as well.
                int len = charMaxNum - s.length();
                tvNum.setText(redString(len));
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    private CharSequence redString(int len) {
        // Exactly 0 remaining selects the no-more-input message; any other count is shown in red
        // inside the sentence.
        String lenstr = len == 0 ? "<font color='red'>不能再输入</font>"
                : "还可以输入<font color='red'>" + len + "</font>个字";
        // Html.fromHtml turns the font tags into styled spans for the TextView.
        return Html.fromHtml(lenstr);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bar_img_left:
                // Back with any text asks before leaving; an empty editor closes at once with no
                // result set.
                if (editText.length() > 0) {
                    makeSure();
                } else {
                    finish();
                }
                break;
            case R.id.bar_txt_right:
                String content = editText.getText().toString();
                ApiConfig.log("weixx", "发出的内容：" + content);
                // Empty text is refused with a toast, and the screen stays open.
                if (TextUtils.isEmpty(content)) {
                    Toast.makeText(this, "请输入内容!", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("Content", content);
                    setResult(RESULT_OK, intent);
                    finish();
                }
                break;

            default:
                break;
        }
    }

    /**
     * 是否放弃编写内容
     */
    private void makeSure() {
        DialogBuilder builder = new DialogBuilder(this).setOnItemClickListener(
                new OnItemClickListener() {
                    @Override
                    public void onItemClick(MasterDialog dialog, View v, int position) {
                        // Position 0 closes without setting a result, which discards the text.
                        // Position 1 returns the current text as a RESULT_OK result, like the send
                        // button but without its empty check. The dialog is cancelled after either
                        // choice.
                        if (position == 0) {
                            finish();
                        } else if (position == 1) {
                            String content = editText.getText().toString();
                            Intent intent = new Intent();
                            intent.putExtra("Content", content);
                            setResult(RESULT_OK, intent);
                            finish();
                        }
                        dialog.cancel();
                    }
                })
                .setAnimation(R.anim.da_fade_in_center, R.anim.da_fade_out_center)
                .setGravity(Gravity.CENTER);
        final AlertMasterDialog dialog = new AlertMasterDialog(builder);
        dialog.setTitle("温馨提示");
        dialog.setButton1("是");
        dialog.setButton2("否");
        dialog.setContent("是否放弃输入内容?");
        dialog.show();
    }

}

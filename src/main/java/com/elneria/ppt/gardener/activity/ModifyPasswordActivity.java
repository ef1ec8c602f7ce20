/*
 * Lets a signed-in user change their password. onClick calls checkInput, which validates both
 * fields and stores their text in oldPassword and newPassword; the request body is then built from
 * those fields, so validation must run first. The body is sent through PPTApi.doModifyPassword
 * with mHandler. The wait dialog opened before the request is closed in mHandler.onFinish, which
 * runs after success or failure. An accepted reply clears the stored login and restarts at the
 * login screen.
 */
package com.elneria.ppt.gardener.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.app.libs.comm.ApiConfig;
import com.app.libs.comm.BaseActivity;
import com.app.libs.http.PPTApi;
import com.app.libs.utils.StringUtils;
import com.elneria.ppt.gardener.PPTGApplication;
import com.elneria.ppt.gardener.R;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

public class ModifyPasswordActivity extends BaseActivity {

    private EditText etOldPassword, etNewPassword;
    private Button btnSubmit;
    /**
     * Hold the texts last accepted by checkInput; onClick reads them only after checkInput has
     * returned true.
     */
    private String oldPassword, newPassword;
    /**
     * Flipped by each tap on password_show_type; true shows the old-password text plainly, false
     * masks it.
     */
    private boolean isPasswordVisible;
    private ImageView password_show_type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_password);

        setTitle("修改密码", true);

        etOldPassword = (EditText) findViewById(R.id.et_old_password);
        etOldPassword.setFocusable(true);
        etNewPassword = (EditText) findViewById(R.id.et_new_password);

        etNewPassword.setInputType(0x00000092);

        btnSubmit = (Button) findViewById(R.id.btn_submit);
        btnSubmit.setOnClickListener(this);

        setEditTextInhibitInputSpace(etOldPassword);
        setEditTextInhibitInputSpace(etNewPassword);

        password_show_type = (ImageView) findViewById(R.id.password_show_type);
        password_show_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPasswordVisible = !isPasswordVisible;
                // Only etOldPassword is switched; etNewPassword keeps the input type set in
                // onCreate.
                if (isPasswordVisible)
                    etOldPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                else
                    etOldPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
        });

    }

    /**
     * Checks the old password, then the new one, then whether they match, stopping at the first
     * failure with a toast. Text shorter than 6 characters is rejected, so "abc12" fails while
     * anything of 6 or more passes. The match test is an exact, case-sensitive String.equals.
     */
    private boolean checkInput() {
        oldPassword = etOldPassword.getText().toString();
        if (StringUtils.isEmpty(oldPassword)
                || oldPassword.length() < 6) {
            Toast.makeText(ModifyPasswordActivity.this, "请输入六位旧密码", Toast.LENGTH_SHORT).show();
            return false;
        }

        newPassword = etNewPassword.getText().toString();
        if (StringUtils.isEmpty(newPassword)
                || newPassword.length() < 6) {
            Toast.makeText(ModifyPasswordActivity.this, "请输入六位新密码", Toast.LENGTH_SHORT).show();
            return false;
        }

        if (oldPassword.equals(newPassword)) {
            Toast.makeText(ModifyPasswordActivity.this, "请勿新旧密码一致", Toast.LENGTH_SHORT).show();
            return false;
        }

        return true;
    }

    /**
     * Returning "" discards an insertion whose text is exactly one space, and null keeps input as
     * typed. Pasted text with spaces among other characters does not equal " " and passes through.
     * setFilters replaces whatever filter array the field already had.
     */
    public static void setEditTextInhibitInputSpace(EditText editText) {
        InputFilter filter = new InputFilter() {
            public CharSequence filter(CharSequence source, int start,
                                       int end, Spanned dest, int dstart, int dend) {
                if (source.equals(" "))
                    return "";

                return null;
            }
        };

        editText.setFilters(new InputFilter[]{filter});
    }

    @Override
    public void onClick(View v) {
        // Clicks from any other view are ignored, and the request is sent only when checkInput
        // returns true.
        if (v == btnSubmit) {
            if (checkInput()) {
                JSONObject params = new JSONObject();
                try {
                    params.put("oldPassword", oldPassword);
                    params.put("newPassword", newPassword);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Opened here and closed by mHandler.onFinish whatever the outcome.
                showWaitDialog("正在提交请求...");
                PPTApi.doModifyPassword(this, params, mHandler);
            }
        }
    }

    private final AsyncHttpResponseHandler mHandler = new TextHttpResponseHandler() {

        @Override
        public void onFinish() {
            super.onFinish();
            hideWaitDialog();
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            // A null body means no reply text arrived, so a generic message is shown; otherwise
            // the body text is shown as received.
            if (responseString == null)
                showShortToast("服务器无响应,请稍后再试!");
            else
                showShortToast(responseString);
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString) {
            ApiConfig.log("weixx", "修改密码:" + responseString);
            // Only a reply that isGoOn accepts counts as success, and only then does exitApp end
            // the session.
            if (isGoOn(responseString)) {
                showShortToast("密码修改成功！");
                exitApp();
            }
        }
    };

    /**
     * When no user is logged in this returns at once and the screen stays open. Otherwise it
     * clears the saved login, finishes this activity and starts the login screen.
     */
    private void exitApp() {
        if (!PPTGApplication.getInstance().isLogin())
            return;

        Toast.makeText(ModifyPasswordActivity.this, "清空登录信息", Toast.LENGTH_SHORT).show();

        PPTGApplication.getInstance().cleanLoginInfo();

        finish();

        gotoLogin(this);
    }

    /**
     * 跳转到登录页
     *
     * @param context
     */
    public static void gotoLogin(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        // NEW_TASK with CLEAR_TASK starts LoginActivity in a fresh task with the old back stack
        // removed, so Back cannot return to screens of the previous session. NEW_TASK also lets a
        // non-activity Context start it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("isGoMainView", true);
        context.startActivity(intent);
    }
}

/*
 * Signs a user in with an 11-character phone number and a password, then prepares the rest of the
 * app's sessions from the server's reply. handleLogin validates the form and sends the credentials
 * along with the device UUID and push device token. mHandler parses the reply, resets the
 * instant-messaging state, and stores the user, the ZhiNuo account details and the electricity
 * token. It then either opens MainActivity or returns RESULT_OK to the caller. Whatever the
 * outcome, onFinish hides the wait dialog and starts a background login to the HK server with the
 * same credentials.
 */
package com.elneria.ppt.gardener.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.InputFilter;
import android.text.Selection;
import android.text.Spannable;
import android.text.Spanned;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.libs.bean.LoginUserModle;
import com.app.libs.comm.ApiConfig;
import com.app.libs.comm.BaseActivity;
import com.app.libs.hkPlayer.HKPlayManager;
import com.app.libs.http.PPTApi;
import com.app.libs.json.LoginInfoJson;
import com.app.libs.utils.StringUtils;
import com.app.libs.wedgets.dialogbuilder.DialogBuilder;
import com.app.libs.wedgets.dialogbuilder.Gravity;
import com.app.libs.wedgets.dialogbuilder.MasterDialog;
import com.app.libs.wedgets.dialogbuilder.OnItemClickListener;
import com.app.libs.wedgets.dialogbuilder.dialog.AlertMasterDialog;
import com.elneria.ppt.gardener.PPTGApplication;
import com.elneria.ppt.gardener.R;
import com.elneria.ppt.gardener.config.AppDBConfig;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.TextHttpResponseHandler;
import com.renrelia.ZhiNuoAccountDto;

import cz.msebera.android.httpclient.Header;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 登录窗口
 */
public class LoginActivity extends BaseActivity {

    private EditText mEditUser;
    private EditText mEditPassword;
    private TextView btnForget;
    private ImageView btnIsShow;
    /**
     * Read from the launch intent; true means a successful login opens MainActivity instead of
     * handing RESULT_OK back to the caller.
     */
    private boolean isGoMainView;
    /**
     * Captured from the fields when login is submitted and reused by the response handler and by
     * the HK login, so later edits to the fields do not affect them.
     */
    private String mUserName = "";
    private String mPassword = "";
    /**
     * True while the password is masked; flipped on each tap of the eye icon.
     */
    private boolean isHidePassword = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        mEditUser = (EditText) findViewById(R.id.et_login_phone);
        mEditPassword = (EditText) findViewById(R.id.et_login_password);
        // Both fields drop typed spaces; setFilters replaces any input filters set earlier, such
        // as a length limit from the layout.
        setEditTextInhibitInputSpace(mEditUser);
        setEditTextInhibitInputSpace(mEditPassword);
        btnForget = (TextView) findViewById(R.id.tv_forget_password);
        btnForget.setOnClickListener(this);
        btnIsShow = (ImageView) findViewById(R.id.btn_is_show);
        btnIsShow.setOnClickListener(this);
        findViewById(R.id.btn_close).setOnClickListener(this);
        findViewById(R.id.btn_login).setOnClickListener(this);

        // Defaults to false, so a caller that passes no extra gets RESULT_OK back.
        isGoMainView = getIntent().getBooleanExtra("isGoMainView", false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_login:
                handleLogin();
                break;
            case R.id.btn_is_show:
                // A masked password switches to plain text with the open-eye icon, and the
                // reverse; the flag is flipped afterwards so that it matches the new state.
                if (isHidePassword) {
                    btnIsShow.setImageResource(R.drawable.tag_eyes_show);
                    mEditPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    btnIsShow.setImageResource(R.drawable.tag_eyes_hide);
                    mEditPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                isHidePassword = !isHidePassword;

                mEditPassword.postInvalidate();
                // 切换后将EditText光标置于末尾
                CharSequence charSequence = mEditPassword.getText();
                // Only Spannable text can carry a selection; an EditText's Editable normally is
                // one.
                if (charSequence instanceof Spannable) {
                    Spannable spanText = (Spannable) charSequence;
                    Selection.setSelection(spanText, charSequence.length());
                }
                break;
            case R.id.btn_close:
                // Closing explicitly reports RESULT_CANCELED to the caller.
                setResult(RESULT_CANCELED, new Intent());
                finish();
                break;
            case R.id.tv_forget_password:
                doCallPhone();
                break;
        }
    }


    private void handleLogin() {
        // prepareForLogin returns true when the login must stop, so this early return is the
        // rejection path.
        if (prepareForLogin()) {
            return;
        }

        mUserName = mEditUser.getText().toString();
        mPassword = mEditPassword.getText().toString();

        showWaitDialog(R.string.progress_login);
        // The device UUID and push token travel with the credentials in the login request.
        String sn = PPTGApplication.getInstance().getUUID();
        String deviceToken = PPTGApplication.getInstance().getUmengDeviceToken();
        PPTApi.login(this, mUserName, mPassword, sn, deviceToken, mHandler);
    }

    public static void setEditTextInhibitInputSpace(EditText editText) {
        InputFilter filter = new InputFilter() {
            // Only an insertion whose text is exactly one space is blocked, by returning an empty
            // string. Returning null keeps the input as typed, so pasted text with spaces inside
            // still gets through.
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                if (source.equals(" "))
                    return "";
                return null;
            }
        };

        editText.setFilters(new InputFilter[]{filter});
    }

    private boolean prepareForLogin() {
        if (!hasNetWork()) {
            showShortToast(R.string.tip_no_internet);
            return true;
        }
        // Only the character count is checked here, not whether the characters are digits.
        if (mEditUser.length() != 11) {
            showShortToast(R.string.tip_input_phone);
            return true;
        }
        // A password of 5 characters is rejected; 6 or more pass.
        if (mEditPassword.length() < 6) {
            showShortToast(R.string.tip_input_password);
            return true;
        }


        return false;
    }


    private void login2Class() {
        setResult(RESULT_OK, new Intent());
        finish();
    }

    public static boolean isMobileNO(String mobiles) {//简单效验手机号
        Pattern p = Pattern
                .compile("^((13[0-9])|(15[^4,\\D])|(18[0,5-9]))\\d{8}$");
        Matcher m = p.matcher(mobiles);
        return m.matches();
    }


    //登录返回
    private final AsyncHttpResponseHandler mHandler = new TextHttpResponseHandler() {
        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            // A null body gives a generic no-response message; otherwise the server's body text is
            // shown as it is.
            if (responseString == null)
                showShortToast("服务器无响应,请稍后再试!");
            else {
                showShortToast(responseString);
            }
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString) {
            // the response carries credentials and keys, so only the status is logged
            ApiConfig.log("weixx", "login:" + statusCode);

            // Nothing is changed here unless isGoOn accepts the reply; onFinish still runs either
            // way.
            if (isGoOn(responseString)) {
                LoginUserModle loginUserModle = LoginInfoJson.instance(LoginActivity.this).getLoginUserModle(responseString);
                //每次登录清除一下对话
                RongIMClient.getInstance().clearConversations(Conversation.ConversationType.PRIVATE);
                // the IM token and connection of the previous login are dropped, so the main screen
                // fetches and connects the token of this user
                getSharedPreferences("config", Context.MODE_PRIVATE).edit().remove("rongYunToken").commit();
                // The disconnect and the cleared logged-in flag happen before the new user is
                // stored, even when the reply does not parse into a user.
                RongIMClient.getInstance().disconnect();
                PPTGApplication.getInstance().setLoginRoYun(false);
                if (loginUserModle != null) {
                    // The parsed model is given the typed credentials before it is saved.
                    loginUserModle.setUserName(mUserName);
                    loginUserModle.setUserPassword(mPassword);

                    PPTGApplication.getInstance().saveUserinfo(loginUserModle);//保存登录信息
                    PPTGApplication.getInstance().setLoginInfo(mUserName, mPassword);//登录成功后，保存信息

                    //保存智诺信息
                    ZhiNuoAccountDto zhiNuoDto = loginUserModle.getZhiNuoAccountDto();
                    // The ZhiNuo name, password, address and port are stored one by one through
                    // AppDBConfig.
                    String name = zhiNuoDto.getZnName();
                    String password = zhiNuoDto.getZnPassword();
                    String ip = zhiNuoDto.getIp();
                    int port = zhiNuoDto.getPort();
                    AppDBConfig.setZhinuoPwd(LoginActivity.this, password);
                    AppDBConfig.setZhinuoName(LoginActivity.this, name);
                    AppDBConfig.setZhinuoIp(LoginActivity.this, ip);
                    AppDBConfig.setZhinuoPort(LoginActivity.this, port);

                    //保存电费的token
                    PPTGApplication.getInstance().saveElectricToken(loginUserModle.getElectricTokenDto());

                    String encodePwd = loginUserModle.getPw();
                    // When the reply has no encoded password, the login phone and password serve
                    // as the HK account. Otherwise decryptData is given the account, the encoded
                    // password and the secret key.
                    if (StringUtils.isEmpty(encodePwd)) {
                        PPTGApplication.getInstance().setHKAccount(mUserName);
                        PPTGApplication.getInstance().setHKPassword(mPassword);
                    } else {
                        PPTGApplication.getInstance().decryptData(loginUserModle.getAccount(), encodePwd, loginUserModle.getSsSecretKey());
                    }

                    if (isGoMainView) {//主界面启动
                        // The login screen is finished before MainActivity starts, so it is not
                        // left on the back stack.
                        finish();
                        startActivity(new Intent(LoginActivity.this, MainActivity.class));
                    } else {
                        login2Class();
                    }

                }


            }

        }

        @Override
        public void onFinish() {
            super.onFinish();
            // onFinish runs after success and failure alike, so the HK login below is attempted
            // even when this login failed.
            hideWaitDialog();

            //登录海康
            new Thread(new Runnable() {

                @Override
                public void run() {
                    if (HKPlayManager.getInstance().loginHKServer(LoginActivity.this, mUserName, mPassword)) {
                        ApiConfig.log("weixx", "登录智诺平台成功！");
                        PPTGApplication.getInstance().setLoginHK(true);

                    } else {
                        ApiConfig.log("weixx", "登录智诺平台失败！");
                        PPTGApplication.getInstance().setLoginHK(false);
                    }

                }
            }).start();
        }

    };


    private void doCallPhone() {

        DialogBuilder builder = new DialogBuilder(this).setOnItemClickListener(
                new OnItemClickListener() {
                    @Override
                    public void onItemClick(MasterDialog dialog, View v, int position) {
                        // Position 1 places the call. Without CALL_PHONE, the permission is
                        // requested with request code 1 and the method returns before cancelling,
                        // which leaves the dialog open. With the permission, the call intent
                        // starts at once. Position 0 only closes the dialog.
                        if (position == 1) {
                            Intent intent = new Intent(Intent.ACTION_CALL);
                            Uri data = Uri.parse("tel:4005550100");
                            intent.setData(data);
                            if (ActivityCompat.checkSelfPermission(LoginActivity.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                                ActivityCompat.requestPermissions(LoginActivity.this, new String[]{Manifest.permission.CALL_PHONE}, 1);
                                return;
                            } else {
                                startActivity(intent);
                            }
                        }

                        dialog.cancel();
                    }
                })
                .setAnimation(R.anim.da_fade_in_center, R.anim.da_fade_out_center)
                .setGravity(Gravity.CENTER);
        final AlertMasterDialog dialog = new AlertMasterDialog(builder);
        dialog.setTitle("温馨提示");
        dialog.setButton1("取消");
        dialog.setButton2("呼叫");
        dialog.setContent("默认密码为登录手机号码后六位, 请再次重试! 一定要呼叫客服电话400-555-0100找回密码吗?");
        dialog.show();
    }

}

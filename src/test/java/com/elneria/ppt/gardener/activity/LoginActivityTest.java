/*
 * Walks the login screen from the splash and from ModifyPasswordActivity.gotoLogin to the main
 * screen. It checks what the user sees on success, on a refused password, on input refused before
 * any request, with the show-password button and with the forgotten-password dialog. The toast
 * expected for a refusal is fetched by posting the same credentials straight to the backend's
 * login URL, so the test follows whatever message the server sends. The last test logs in, logs
 * out through settings, then logs in as another user, comparing the chat token kept in the
 * "config" preferences after each login and checking that the IM connection is connected.
 */
package com.elneria.ppt.gardener.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.app.libs.comm.ApiConfig;
import com.elneria.ppt.gardener.R;
import com.elneria.ppt.gardener.TestSupport;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Before
    public void setUp() {
        TestSupport.startBackend();
    }

    /** The login screen as the program opens it (ModifyPasswordActivity.gotoLogin, isGoMainView=true). */
    static LoginActivity openLogin() {
        // gotoLogin starts the screen from the application, so the started intent is taken from
        // the application's shadow and used to build the activity.
        Application app = RuntimeEnvironment.getApplication();
        ModifyPasswordActivity.gotoLogin(app);
        return Robolectric.buildActivity(LoginActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
    }

    /**
     * Fills both fields and presses login; validation toasts appear at once, while a valid pair
     * starts a request that the caller has to wait for.
     */
    static void type(LoginActivity login, String phone, String password) {
        ((EditText) login.findViewById(R.id.et_login_phone)).setText(phone);
        ((EditText) login.findViewById(R.id.et_login_password)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
    }

    @Test
    public void launcherLoginReachesMainScreenWhoseMeTabShowsTheUser() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent toLogin = shadowOf(splash).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();

        type(login, "13800000040", "000040");
        // The login screen finishes after a successful request, once it has started the main
        // screen.
        TestSupport.idleUntil(() -> login.isFinishing());

        Intent toMain = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), toMain.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, toMain).setup().get();
        main.findViewById(R.id.main_tab_my).performClick();
        // Idling lets the "my" tab's content appear before its text views are read.
        shadowOf(main.getMainLooper()).idle();
        assertEquals("Teacher Sun", ((TextView) main.findViewById(R.id.tv_nick_name)).getText().toString());
        assertEquals("13800000040", ((TextView) main.findViewById(R.id.tv_phone)).getText().toString());
    }

    @Test
    public void wrongPasswordShowsTheServersMessageAndStays() throws Exception {
        final LoginActivity login = openLogin();
        type(login, "13800000040", "999999");
        // The refusal arrives asynchronously, so the test waits for any toast to appear.
        TestSupport.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals(serverLoginError("13800000040", "999999"), ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        assertNull(shadowOf(login).getNextStartedActivity());
        // a refusal without an error object is a refusal too
        assertFalse(login.isGoOn("{\"status\":0}"));
    }

    @Test
    public void emptyPhoneOrShortPasswordIsRefusedBeforeAnyCall() {
        LoginActivity login = openLogin();
        type(login, "", "000040");
        assertEquals(login.getString(R.string.tip_input_phone), ShadowToast.getTextOfLatestToast());
        // A four-character password is refused as too short, while the six-character ones used
        // elsewhere pass.
        type(login, "13800000040", "0000");
        assertEquals(login.getString(R.string.tip_input_password), ShadowToast.getTextOfLatestToast());
        // no wait dialog: no request was sent
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(login.isFinishing());
    }

    @Test
    public void theEyeShowsAndHidesThePasswordAndForgottenOffersTheHotLine() {
        LoginActivity login = openLogin();
        EditText password = login.findViewById(R.id.et_login_password);
        password.setText("000040");
        // The first click shows the text as typed, and the second masks it again, judged by what
        // the transformation method draws.
        login.findViewById(R.id.btn_is_show).performClick();
        assertEquals("000040", shown(password));
        login.findViewById(R.id.btn_is_show).performClick();
        assertNotEquals("000040", shown(password));

        login.findViewById(R.id.tv_forget_password).performClick();
        TextView content = ShadowDialog.getLatestDialog().findViewById(R.id.da_alert_content);
        assertTrue(content.getText().toString().contains("400-555-0100"));
        // 呼叫 first asks for the call permission; once granted, it calls
        View call = ShadowDialog.getLatestDialog().findViewById(R.id.da_alert_button2);
        call.performClick();
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(login).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(login.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        call.performClick();
        // The hotline is dialed as a tel: URI with its dashes removed.
        assertEquals("tel:4005550100", shadowOf(login).getNextStartedActivity().getDataString());
    }

    /** The password as the field draws it. */
    private static String shown(EditText field) {
        return field.getTransformationMethod().getTransformation(field.getText(), field).toString();
    }

    @Test
    public void afterALogOutTheNextUsersLoginConnectsChatWithTheirToken() {
        // Each login stores its own user's token. If the logout left the first token in place, the
        // wait in loginToMainScreen would end at once and return rc-token-3, failing the second
        // assertion.
        assertEquals("rc-token-3", loginToMainScreen("13800000040", "000040"));
        // 设置 → 退出登录
        Robolectric.buildActivity(SettingsActivity.class).setup().get().findViewById(R.id.settings_logout).performClick();
        assertEquals("rc-token-2", loginToMainScreen("13800000030", "000030"));
        assertEquals(RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED,
                RongIM.getInstance().getCurrentConnectionStatus());
    }

    /** Logs in on the login screen, opens the main screen that it starts and gives the IM token kept then. */
    private static String loginToMainScreen(String phone, String password) {
        LoginActivity login = openLogin();
        type(login, phone, password);
        TestSupport.idleUntil(login::isFinishing);
        // The main screen is built from the intent the login started, and the token is awaited
        // only after it is set up.
        Robolectric.buildActivity(MainActivity.class, shadowOf(login).getNextStartedActivity()).setup();
        SharedPreferences config = RuntimeEnvironment.getApplication().getSharedPreferences("config", Context.MODE_PRIVATE);
        // The empty default makes a missing key and an empty value both count as not stored yet.
        TestSupport.idleUntil(() -> !config.getString("rongYunToken", "").isEmpty());
        return config.getString("rongYunToken", "");
    }

    /** What the backend answers to that login, asked directly. */
    private static String serverLoginError(String phone, String password) throws Exception {
        // Posts userName and password as a form to the login path on ApiConfig.HOST_DEFAULT.
        HttpURLConnection conn = (HttpURLConnection) new URL(ApiConfig.HOST_DEFAULT + "/koala/v2/user/login").openConnection();
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        OutputStream out = conn.getOutputStream();
        out.write(("userName=" + phone + "&password=" + password).getBytes("UTF-8"));
        out.close();
        InputStream in = conn.getInputStream();
        // The \A delimiter makes next() return the whole body as one token.
        String body = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        in.close();
        // The body must carry an error object. optString with a null default makes a missing
        // message fail assertNotNull instead of being compared as an empty string.
        JSONObject error = new JSONObject(body).getJSONObject("error");
        assertNotNull(error.optString("message", null));
        return error.getString("message");
    }
}

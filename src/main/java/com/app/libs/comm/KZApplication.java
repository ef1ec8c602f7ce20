/*
 * Holds process-wide state for the app. On start it installs MultiDex, sets up a cookie-keeping
 * HTTP client and the image loader, restores the login session from the key/value store reached
 * through AppConfig, and starts Umeng analytics and push. The session lives in static fields
 * (isLogin, sid, userId) that saveUserinfo and cleanLoginInfo keep in step with the stored keys,
 * and the sid is also sent as a request header through ApiHttpClient. The static helpers context
 * and showToast depend on onCreate having stored the application context first. Other methods read
 * and write stored user, token and push-token values under fixed key names.
 */
package com.app.libs.comm;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.os.Handler;
import android.support.multidex.MultiDex;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.TextView;
import android.widget.Toast;

import com.app.libs.bean.LoginUserModle;
import com.app.libs.bean.UserModle;
import com.app.libs.http.ApiHttpClient;
import com.app.libs.utils.StringUtils;
import com.elneria.ppt.gardener.R;
import com.elneria.ppt.gardener.bean.ElectricTokenDto;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.PersistentCookieStore;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Properties;

public class KZApplication extends Application {
    private boolean isLoginHK;
    private String loginUserName;
    private String loginPassword;
    private String umentPushDeviceToken;
    /**
     * Defaults to 1 until setStudentId is called, and it is kept only in memory, not in the store.
     */
    private long studentId = 1;
    /**
     * Set once in onCreate, and context() casts it back to this class, so it is null before
     * onCreate runs.
     */
    static Context _context;

    /**
     * Static so any code can check the session without an instance. It is set from the stored sid
     * on start, set to true by saveUserinfo and set to false by cleanLoginInfo.
     */
    public static boolean isLogin = false;
    public static String sid;
    public static String userId;
    private static final String TAG = KZApplication.class.getName();

    @Override
    public void onCreate() {
        super.onCreate();
        // Stored first so that context(), getProperty and the toast helpers work during the rest
        // of start-up.
        _context = getApplicationContext();
        MultiDex.install(this);
        initNet();
        ImageLoaderConfiguration configuration = ImageLoaderConfiguration.createDefault(this);
        ImageLoader.getInstance().init(configuration);

        // A session counts as present only when the stored sid is non-empty, so both null and an
        // empty string give isLogin false.
        sid = getProperty("LoginUserModle.sid");
        userId = getProperty("UserModle.userId");

        if (TextUtils.isEmpty(sid)) {
            isLogin = false;
        } else {
            isLogin = true;
            // Sends the restored sid as a header so requests carry the session from the first
            // call.
            ApiHttpClient.addHeadInfo("sid", sid);

            // These are read only on the logged-in path, so after a logout the getters return null
            // until setLoginInfo or a login sets them.
            loginUserName = getProperty("LoginUserModle.userName");
            loginPassword = getProperty("LoginUserModle.userPassword");
            umentPushDeviceToken = getProperty("Umeng.push.deviceToken");
        }

        // Initialises Umeng with the app key, the channel name orgkz, the phone device type and
        // the push secret. This runs before initUMPush, which uses PushAgent.
        UMConfigure.init(this, "YOUR_UMENG_APPKEY", "orgkz", UMConfigure.DEVICE_TYPE_PHONE, "YOUR_UMENG_PUSH_SECRET");

        MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_NORMAL);
        //注册umeng 的push推送服务
        initUMPush();

        //禁掉因反射私有API被限制的弹窗
        closeAndroidPDialog();
    }

    private PushAgent mPushAgent;

    /**
     * Registers for push and installs two handlers: messageHandler for custom messages and the
     * notification layout, and notificationClickHandler for custom click actions. The device token
     * reaches umentPushDeviceToken and the store only through onSuccess.
     */
    private void initUMPush() {
        mPushAgent = PushAgent.getInstance(this);
        // Notifications are shown even while the app is in the foreground.
        mPushAgent.setNotificaitonOnForeground(true);
        mPushAgent.register(new IUmengRegisterCallback() {
            @Override
            public void onSuccess(String deviceToken) {
                //注册成功会返回deviceToken deviceToken是推送消息的唯一标志
                Log.i(TAG, "友盟注册成功：deviceToken：-------->  " + deviceToken);
                // Kept in memory and in the store so the next logged-in start can restore it
                // before registration reports again.
                umentPushDeviceToken = deviceToken;
                setProperty("Umeng.push.deviceToken", deviceToken);
            }

            @Override
            public void onFailure(String s, String s1) {
                Log.e(TAG, "友盟注册失败：-------->  " + "s:" + s + ",s1:" + s1);
            }
        });
        // Logs the field as it stands when register returns, which is the value restored in
        // onCreate unless onSuccess has already run.
        Log.i(TAG, "注册友盟后返回的umentPushDeviceToken：-------->  " + umentPushDeviceToken);
        // 下面为注册消息到达、通知到达、通知打开回调，不必关注具体实现。
        mPushAgent.setDisplayNotificationNumber(5);

        UmengMessageHandler messageHandler = new UmengMessageHandler() {

            @Override
            public void dealWithCustomMessage(final Context context, final UMessage msg) {
                // Posted to the main looper so the toast is shown on the UI thread, whichever
                // thread delivers the message.
                new Handler(getMainLooper()).post(new Runnable() {

                    @Override
                    public void run() {
                        //自定义消息的点击统计
                        UTrack.getInstance(getApplicationContext()).trackMsgClick(msg);
                        Toast.makeText(context, msg.custom, Toast.LENGTH_LONG).show();
                    }
                });
            }

            /**
             * 自定义通知栏样式的回调方法
             */
            @Override
            public Notification getNotification(Context context, UMessage msg) {
                // builder_id selects the layout: 1 builds a custom RemoteViews notification, and
                // any other value falls back to the library's default.
                switch (msg.builder_id) {
                    case 1:
                        Notification.Builder builder = new Notification.Builder(context);
                        // The title and text view ids come from the Umeng library's resources,
                        // while the icon ids come from the app's own R, so notification_view is
                        // expected to hold all four ids.
                        RemoteViews myNotificationView = new RemoteViews(context.getPackageName(), R.layout.notification_view);
                        myNotificationView.setTextViewText(com.umeng.message.lib.R.id.notification_title, msg.title);
                        myNotificationView.setTextViewText(com.umeng.message.lib.R.id.notification_text, msg.text);
                        myNotificationView.setImageViewBitmap(R.id.notification_large_icon, getLargeIcon(context, msg));
                        myNotificationView.setImageViewResource(R.id.notification_small_icon, getSmallIconId(context, msg));
                        builder.setContent(myNotificationView)
                                .setSmallIcon(getSmallIconId(context, msg))
                                .setTicker(msg.ticker)
                                .setAutoCancel(true);

                        return builder.getNotification();
                    default:
                        //默认为0，若填写的builder_id并不存在，也使用默认。
                        return super.getNotification(context, msg);
                }
            }
        };
        mPushAgent.setMessageHandler(messageHandler);

        /**
         * 自定义行为的回调处理
         * */
        UmengNotificationClickHandler notificationClickHandler = new UmengNotificationClickHandler() {
            @Override
            public void dealWithCustomAction(Context context, UMessage msg) {
                // Custom click actions only show the message's custom payload as a toast.
                Toast.makeText(context, msg.custom, Toast.LENGTH_LONG).show();
            }
        };
        mPushAgent.setNotificationClickHandler(notificationClickHandler);
    }

    /**
     * 获取当前进程名
     *
     * @param context
     * @return 进程名
     */
    public static String getCurProcessName(Context context) {
        // Matches this process's pid against the running processes and returns that entry's name,
        // or null if no entry matches.
        int pid = android.os.Process.myPid();
        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo appProcess : activityManager
                .getRunningAppProcesses()) {
            if (appProcess.pid == pid) {
                return appProcess.processName;
            }
        }
        return null;
    }

    public long getStudentId() {
        return studentId;
    }

    public void setStudentId(long studentId) {
        this.studentId = studentId;
    }

    public boolean isLoginHK() {
        return isLoginHK;
    }

    public void setLoginHK(boolean loginHK) {
        isLoginHK = loginHK;
    }

    public String getLoginUserName() {
        return loginUserName;
    }

    public String getLoginPassword() {
        return loginPassword;
    }

    /**
     * Updates only the in-memory credentials and writes nothing to the store.
     */
    public void setLoginInfo(String userName, String password) {
        this.loginPassword = password;
        this.loginUserName = userName;
    }

    private void initNet() {
        // One client with a persistent cookie store is handed to ApiHttpClient, so server cookies
        // are kept across restarts and shared by every request sent through that client.
        AsyncHttpClient client = new AsyncHttpClient();
        PersistentCookieStore myCookieStore = new PersistentCookieStore(
                this);
        client.setCookieStore(myCookieStore);
        ApiHttpClient.setHttpClient(client);
    }

    /**
     * Returns the application instance saved in onCreate, so callers before that get null.
     */
    public static synchronized KZApplication context() {
        return (KZApplication) _context;
    }

    public static void showToast(int errorMsgResID) {
        showToast(errorMsgResID, Toast.LENGTH_LONG, 0);
    }

    public static void showToast(String errorMsg) {
        showToast(errorMsg, Toast.LENGTH_LONG, 0, Gravity.BOTTOM);
    }

    public static void showToast(int errorMsgResID, int iconId) {
        showToast(errorMsgResID, Toast.LENGTH_LONG, iconId);
    }

    public static void showToast(String errorMsg, int iconId) {
        showToast(errorMsg, Toast.LENGTH_LONG, iconId, Gravity.BOTTOM);
    }

    public static void showToastShort(int errorMsgResID) {
        showToast(errorMsgResID, Toast.LENGTH_SHORT, 0);
    }

    public static void showToastShort(String errorMsg) {
        showToast(errorMsg, Toast.LENGTH_SHORT, 0, Gravity.BOTTOM);
    }

    /**
     * formatArgs fill the placeholders of the string resource through getString(resId, args).
     */
    public static void showToastShort(int errorMsgResID, Object... formatArgs) {
        showToast(errorMsgResID, Toast.LENGTH_SHORT, 0, Gravity.BOTTOM, formatArgs);
    }

    public static void showToast(int errorMsgResID, int duration, int iconId) {
        showToast(errorMsgResID, duration, iconId, Gravity.BOTTOM);
    }

    public static void showToast(int errorMsgResID, int duration, int iconId, int gravity) {
        showToast(context().getString(errorMsgResID), duration, iconId, gravity);
    }

    public static void showToast(int errorMsgResID, int duration, int iconId,
                                 int gravity, Object... formatArgs) {
        showToast(context().getString(errorMsgResID, formatArgs), duration,
                iconId, gravity);
    }

    /**
     * Together these suppress repeats by holding the text and time of the last toast actually
     * shown.
     */
    private static String lastToast = "";
    private static long lastToastTime;

    /**
     * All overloads end here, and null or empty text shows nothing. A message equal to the last
     * one, ignoring case, is skipped if it comes within two seconds. For example, with Saved shown
     * at t=1000 ms, a repeat at t=2500 (gap 1500) is dropped and one at t=3100 (gap 2100) is
     * shown. Different text is always shown.
     */
    public static void showToast(String errorMsg, int duration, int iconId, int gravity) {
        if (null == errorMsg || errorMsg.equalsIgnoreCase("")) {
            return;
        }
        long currentTime = System.currentTimeMillis();
        if (!errorMsg.equalsIgnoreCase(lastToast)
                || Math.abs(currentTime - lastToastTime) > 2 * 1000) {// 相同提示间隔一定时间在显示
            LayoutInflater inflate = (LayoutInflater) context().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflate.inflate(R.layout.view_toast, null);
            TextView titleTv = view.findViewById(R.id.title_tv);
            titleTv.setText(errorMsg);
            // An icon id of 0 means no icon; any other id fills the icon view and makes it
            // visible.
            if (0 != iconId) {
                ((ImageView) view.findViewById(R.id.icon_iv)).setImageResource(iconId);
                ((ImageView) view.findViewById(R.id.icon_iv)).setVisibility(View.VISIBLE);
            }
            Toast toast = new Toast(context());
            toast.setView(view);
            // Centered toasts sit exactly in the middle, while any other gravity gets a y offset
            // of 35 pixels.
            if (Gravity.CENTER == gravity) {
                toast.setGravity(gravity, 0, 0);
            } else
                toast.setGravity(gravity, 0, 35);
            toast.setDuration(duration);
            toast.show();

            // Updated only when a toast is shown, so skipped repeats do not push the two-second
            // window forward.
            lastToast = errorMsg;
            lastToastTime = System.currentTimeMillis();
        }
    }

    /**
     * All storage goes through AppConfig for this context; these wrappers keep no copy of their
     * own.
     */
    public void setProperties(final Properties ps) {
        AppConfig.getAppConfig(this).set(ps);
    }

    public Properties getProperties() {
        return AppConfig.getAppConfig(this).get();
    }

    public void setProperty(String key, String value) {
        AppConfig.getAppConfig(this).set(key, value);
    }

    public String getProperty(String key) {
        return AppConfig.getAppConfig(this).get(key);
    }

    public void removeProperty(String... key) {
        AppConfig.getAppConfig(this).remove(key);
    }

    /**
     * Null input is ignored. Otherwise the static session fields change first, then the user's
     * fields are written as one Properties set built in an instance initializer, and finally the
     * sid header is added. Properties rejects null values with a NullPointerException, so each
     * value written must be non-null. userName and userPassword are written only when userName is
     * non-empty.
     */
    public void saveUserinfo(final LoginUserModle modle) {
        if (modle == null) {
            return;
        }
        sid = modle.getSid();
        userId = String.valueOf(modle.getUserModle().getUserId());
        isLogin = true;
        setProperties(new Properties() {
            {
                if (!TextUtils.isEmpty(modle.getUserName())) {
                    this.setProperty("LoginUserModle.userName", modle
                            .getUserName());
                    this.setProperty("LoginUserModle.userPassword", modle
                            .getUserPassword());
                }
                this.setProperty("LoginUserModle.sid", modle.getSid());
                this.setProperty("UserModle.userName", modle.getUserModle()
                        .getUserName());
                this.setProperty("UserModle.headPortraitUrl", modle.getUserModle()
                        .getHeadPortraitUrl());
                this.setProperty("UserModle.phoneNumber", modle.getUserModle()
                        .getPhoneNumber());
                this.setProperty("UserModle.userType", String.valueOf(modle
                        .getUserModle().getUserType()));
                this.setProperty("UserModle.rcToken", modle.getUserModle()
                        .getRcToken());

                // Writes the static userId converted above, so the stored id and the in-memory id
                // match.
                this.setProperty("UserModle.userId", userId);
                this.setProperty("UserModle.balance", modle.getUserModle().getBalance());
                this.setProperty("UserModle.nickName", modle.getUserModle().getNickName());
                this.setProperty("UserModle.pointVisible", String.valueOf(modle.getUserModle().getPointVisible()));
                this.setProperty("UserModle.orderedTotal", modle.getOrderedTotal());
                this.setProperty("UserModle.studentTotal", modle.getStudentTotal());
            }
        });
        ApiHttpClient.addHeadInfo("sid", modle.getSid());
    }

    public String getSid() {
        return sid;
    }

    /**
     * Refreshes the stored profile only. Unlike saveUserinfo, it does not change sid, userId,
     * isLogin or the sid header, and it writes no credentials, nickname, pointVisible or totals.
     * modle must be non-null.
     */
    public void updateUserInfo(final LoginUserModle modle) {
        setProperties(new Properties() {
            {
                this.setProperty("LoginUserModle.sid", modle.getSid());
                this.setProperty("UserModle.userName", modle.getUserModle()
                        .getUserName());
                this.setProperty("UserModle.headPortraitUrl", modle.getUserModle()
                        .getHeadPortraitUrl());
                this.setProperty("UserModle.phoneNumber", modle.getUserModle()
                        .getPhoneNumber());
                this.setProperty("UserModle.userType", String.valueOf(modle
                        .getUserModle().getUserType()));
                this.setProperty("UserModle.rcToken", modle.getUserModle()
                        .getRcToken());

                this.setProperty("UserModle.userId", String.valueOf(modle.getUserModle().getUserId()));
                this.setProperty("UserModle.balance", modle.getUserModle().getBalance());
            }
        });
    }


    /**
     * Rebuilds a model from stored values only, with numeric fields passed through StringUtils
     * conversion. The totals written by saveUserinfo are not read back.
     */
    public LoginUserModle getLoginUserModle() {

        LoginUserModle modle = new LoginUserModle();
        modle.setUserName(getProperty("LoginUserModle.userName"));
        modle.setUserPassword(getProperty("LoginUserModle.userPassword"));
        modle.setSid(getProperty("LoginUserModle.sid"));

        UserModle user = new UserModle();
        user.setUserName(getProperty("UserModle.userName"));
        user.setPhoneNumber(getProperty("UserModle.phoneNumber"));
        user.setUserId(StringUtils.toLong(getProperty("UserModle.userId")));
        user.setRcToken(getProperty("UserModle.rcToken"));
        user.setHeadPortraitUrl(getProperty("UserModle.headPortraitUrl"));
        user.setUserType(StringUtils.toInt(getProperty("UserModle.userType")));
        user.setBalance(getProperty("UserModle.balance"));
        user.setNickName(getProperty("UserModle.nickName"));
        user.setPointVisible(StringUtils.toInt(getProperty("UserModle.pointVisible")));

        modle.setUserModle(user);
        return modle;
    }

    /**
     * Null input is ignored, and both token fields must be non-null because Properties rejects
     * null values.
     */
    public void saveElectricToken(final ElectricTokenDto electricTokenDto) {
        if (electricTokenDto == null) {
            return;
        }
        setProperties(new Properties() {
            {
                this.setProperty("electricTokenDto.lnyUserId", electricTokenDto.getLnyUserId());
                this.setProperty("electricTokenDto.accessToken", electricTokenDto.getAccessToken());
            }
        });
    }

    /**
     * Always returns a new object whose fields hold whatever the store returns for the two keys.
     */
    public ElectricTokenDto getElectricToken() {
        ElectricTokenDto electricTokenDto = new ElectricTokenDto();
        electricTokenDto.setLnyUserId(getProperty("electricTokenDto.lnyUserId"));
        electricTokenDto.setAccessToken(getProperty("electricTokenDto.accessToken"));

        return electricTokenDto;
    }

    /**
     * Reads the stored user type rather than an in-memory value. Any type below 30 counts as
     * manager, so 29 gives true and 30 gives false.
     */
    public boolean isManager() {
        int userTypeInt = StringUtils.toInt(getProperty("UserModle.userType"));
        ApiConfig.log("weixx", "userType:" + userTypeInt);
        return userTypeInt < 30;
    }

    /**
     * Writes empty strings instead of removing the keys, so these three keys stay present with
     * empty values. The in-memory credentials are cleared as well.
     */
    public void cleanUserPassword() {
        setProperty("LoginUserModle.userName", "");
        setProperty("LoginUserModle.userPassword", "");
        setProperty("UserModle.userName", "");
        loginUserName = "";
        loginPassword = "";
    }

    /**
     * Clears the static session and removes the stored session keys, then cleanUserPassword writes
     * back empty userName, userPassword and UserModle.userName. On the next start the sid is
     * absent, so the user is treated as logged out.
     */
    public void cleanLoginInfo() {
        isLogin = false;
        sid = null;
        removeProperty(new String[]{"LoginUserModle.sid",
                "UserModle.phoneNumber", "UserModle.userType",
                "UserModle.userName", "UserModle.headPortraitUrl",
                "UserModle.rcToken", "UserModle.userId",
                "LoginUserModle.resourceServer", "LoginUserModle.resourcePort",
                "LoginUserModle.userName", "LoginUserModle.userPassword"});
        cleanUserPassword();
    }

    /**
     * 禁掉因反射私有API被限制的弹窗
     */
    private void closeAndroidPDialog() {
        // The two attempts are in separate try blocks, so a failure in the first, such as a
        // missing class, does not stop the second.
        try {
            Class aClass = Class.forName("android.content.pm.PackageParser$Package");
            Constructor declaredConstructor = aClass.getDeclaredConstructor(String.class);
            declaredConstructor.setAccessible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Gets the current ActivityThread through its static method and sets its
            // mHiddenApiWarningShown flag to true, so the platform treats the warning as already
            // shown.
            Class cls = Class.forName("android.app.ActivityThread");
            Method declaredMethod = cls.getDeclaredMethod("currentActivityThread");
            declaredMethod.setAccessible(true);
            Object activityThread = declaredMethod.invoke(null);
            Field mHiddenApiWarningShown = cls.getDeclaredField("mHiddenApiWarningShown");
            mHiddenApiWarningShown.setAccessible(true);
            mHiddenApiWarningShown.setBoolean(activityThread, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Instance access to the static flag, so every instance sees the same value.
     */
    public boolean isLogin() {
        return isLogin;
    }

    /**
     * May be null until registration succeeds or, on a logged-in start, until a stored token is
     * restored.
     */
    public String getUmengDeviceToken() {
        return umentPushDeviceToken;
    }
}

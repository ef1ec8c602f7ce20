/*
 * Application singleton that, on start, loads or creates a persistent device id and then
 * initialises the RongIM client. It then holds per-process session state: decrypted account
 * credentials and whether the Rong connection succeeded. getInstance returns null until onCreate
 * has assigned the instance. Calling connect starts the Rong connection, and its callbacks set the
 * flag that isLoginRoYun reports.
 */
package com.elneria.ppt.gardener;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.app.libs.comm.KZApplication;
import com.app.libs.utils.DesUtils;
import com.app.libs.utils.EnvUtils;
import com.elneria.ppt.gardener.config.AppDBConfig;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

public class PPTGApplication extends KZApplication {

    private static PPTGApplication instance;
    /**
     * Static and filled once by initApp, so getUUID returns the same id for the rest of the
     * process.
     */
    private static String uuid;
    private String HKAccount, HKPassword;
    private boolean isLoginRoYun;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        initApp();
        RongIM.init(this);
    }

    /**
     * 解密数据
     *
     * @param USERACCOUNT
     * @param USERPWD
     */
    public void decryptData(String USERACCOUNT, String USERPWD, String jiamiKey) {
        // Failures are only printed. If the account decrypts but the password throws, the account
        // is updated while the password keeps its previous value.
        try {
            setHKAccount(DesUtils.decrypt(USERACCOUNT, jiamiKey));
            setHKPassword(DesUtils.decrypt(USERPWD, jiamiKey));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getHKAccount() {
        return HKAccount;
    }

    public void setHKAccount(String HKAccount) {
        this.HKAccount = HKAccount;
    }

    public String getHKPassword() {
        return HKPassword;
    }

    public void setHKPassword(String HKPassword) {
        this.HKPassword = HKPassword;
    }

    public boolean isLoginRoYun() {
        return isLoginRoYun;
    }

    public void setLoginRoYun(boolean loginRoYun) {
        isLoginRoYun = loginRoYun;
    }

    public String getUUID() {
        return uuid;
    }

    public static PPTGApplication getInstance() {
        return instance;
    }

    private void initApp() {
        // A stored id is reused when present, which keeps the id stable across launches. A new id
        // is made only when none was saved.
        uuid = AppDBConfig.getCurrentUUId(this);
        if (uuid == null) {
            String deviceId;
            try {
                deviceId = EnvUtils.getDeviceUUID(this);//获取手机唯一编码
            } catch (Exception e) {
                deviceId = EnvUtils.generateUUID();//随机生成UUID
            }
            if (TextUtils.isEmpty(deviceId)) {//防止异常发生
                deviceId = EnvUtils.generateUUID();
            }
            // Persisted first, so the next launch finds it at the lookup above instead of
            // generating another.
            AppDBConfig.setUUID(this, deviceId);
            uuid = deviceId;
        }
    }

    /**
     * 连接融云服务器，仅在主进程中进行。
     *
     * @param token 从服务端获取的用户身份令牌（Token）。
     */
    public void connect(String token) {
        // Compares the package name with the current process name, so only the main process
        // connects. Other processes skip the call and leave isLoginRoYun unchanged.
        if (getApplicationInfo().packageName.equals(getCurProcessName(getApplicationContext()))) {
            RongIM.connect(token, new RongIMClient.ConnectCallback() {

                /**
                 * Token 错误
                 */
                @Override
                public void onTokenIncorrect() {
                    // Token errors and other failures both clear the flag, so it is true only
                    // after onSuccess.
                    setLoginRoYun(false);
                }

                /**
                 * 连接融云成功
                 * @param userid 当前 token 对应的用户 id
                 */
                @Override
                public void onSuccess(String userid) {
                    setLoginRoYun(true);
                }

                /**
                 * 连接融云失败
                 * @param errorCode 错误码
                 */
                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                    setLoginRoYun(false);
                }

            });
        }
    }

    public String getVersion() {
        try {
            PackageManager manager = this.getPackageManager();
            // Flag 0 asks for no extra package data, since only versionName is read.
            PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
            return info.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returns an empty string rather than null when the package info cannot be read.
        return "";
    }
}

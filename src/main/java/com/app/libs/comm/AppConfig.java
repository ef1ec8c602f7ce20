/*
 * Keeps key-value settings in one Properties file under the app's private directory. Every change
 * reads the whole file, edits it in memory and writes the whole file back. getAppConfig hands out
 * one shared instance bound to the application context, and the synchronized methods serialize
 * these read-modify-write cycles on that instance.
 */
package com.app.libs.comm;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Properties;

/**
 * 应用配置：保存在应用私有目录 config/config 文件里的 Properties（登录信息、用户信息等）。
 */
public class AppConfig {

    private static final String APP_CONFIG = "config";

    /**
     * Cached instance, replaced whenever a caller's application context differs from the one
     * stored.
     */
    private static AppConfig appConfig;

    private Context mContext;

    public static AppConfig getAppConfig(Context context) {
        if (appConfig == null || appConfig.mContext != context.getApplicationContext()) {
            appConfig = new AppConfig();
            appConfig.mContext = context.getApplicationContext();
        }
        return appConfig;
    }

    /**
     * Returns null when the key is absent, including when the file does not exist yet.
     */
    public String get(String key) {
        Properties props = get();
        return (props != null) ? props.getProperty(key) : null;
    }

    /**
     * Never returns null: a missing file gives an empty set, and on a read error the stack trace
     * is printed and the Properties object is returned anyway.
     */
    public synchronized Properties get() {
        Properties props = new Properties();
        File file = new File(getConfigDir(), APP_CONFIG);
        if (!file.exists()) {
            return props;
        }
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(file);
            props.load(fis);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (fis != null) {
                    fis.close();
                }
            } catch (Exception e) {
            }
        }
        return props;
    }

    /**
     * Overwrites the file with the full set p, so callers must pass everything they want to keep;
     * set and remove do this by loading the file first.
     */
    private synchronized void setProps(Properties p) {
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(new File(getConfigDir(), APP_CONFIG));
            p.store(fos, null);
            fos.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * 合并保存
     */
    public synchronized void set(Properties ps) {
        Properties props = get();
        props.putAll(ps);
        setProps(props);
    }

    /**
     * value must not be null, since Properties rejects null values with NullPointerException.
     */
    public synchronized void set(String key, String value) {
        Properties props = get();
        props.setProperty(key, value);
        setProps(props);
    }

    /**
     * Keys that are not present are ignored, and the file is rewritten even when nothing was
     * removed.
     */
    public synchronized void remove(String... key) {
        Properties props = get();
        for (String k : key) {
            props.remove(k);
        }
        setProps(props);
    }

    private File getConfigDir() {
        // getDir creates the directory when it is absent, so writes need no separate directory
        // creation.
        return mContext.getDir(APP_CONFIG, Context.MODE_PRIVATE);
    }
}

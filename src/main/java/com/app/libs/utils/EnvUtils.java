/*
 * Static helpers that query the Android environment: package version data, device identifiers,
 * camera and emulator checks, running-task lookup, network state, cache directory choice and free
 * disk space. The cache-directory methods use the external cache only when Environment reports
 * MEDIA_MOUNTED. The non-deprecated ones also require checkOrRebaseAppExtCacheDir to return true
 * first, and otherwise fall back to the internal cache directory. Every method takes a Context
 * except the UUID generators, isEmulator and getAvailableSpace.
 */
package com.app.libs.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.TelephonyManager;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.UUID;

public class EnvUtils {

    /**
     * Any exception while reading package info is swallowed and null is returned.
     * getAppVersionName instead returns "Unknown", and only for NameNotFoundException.
     */
    public static String getVersionName(Context context) {
        try {
            String pkName = context.getPackageName();

            String versionName =
                    context.getPackageManager().getPackageInfo(pkName, 0).versionName;

            return versionName;
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * 获取当前应用的版本号
     */
    public static int getVersionCode(Context context) {
        // Stays 0 when the package lookup fails, so callers cannot tell a failed lookup from a
        // real version code of 0.
        int versionCode = 0;
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo packInfo = pm.getPackageInfo(context.getPackageName(), 0);
            versionCode = packInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * 获取设备的mac地址
     */
    public static String getMacAddr(Context context) {

        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi.getConnectionInfo();

        String macAddr = info.getMacAddress();

        // A null MAC address is normalized to an empty string, so callers get a non-null value
        // whenever the Wi-Fi info is available.
        if (macAddr == null) {
            macAddr = "";
        }

        return macAddr;
    }


    public static String getDeviceUUID(Context context) {
        final TelephonyManager tm = (TelephonyManager) context.getSystemService(
                Context.TELEPHONY_SERVICE);
        final String tmDevice;
        final String tmSerial;
        final String androidId;

        // Concatenating with "" turns a null identifier into the text "null", so the hashCode
        // calls below never hit a null reference.
        tmDevice = "" + tm.getDeviceId();
        tmSerial = "" + tm.getSimSerialNumber();
        androidId =
                ""
                        + android.provider.Settings.Secure.getString(context.getContentResolver(),
                        android.provider.Settings.Secure.ANDROID_ID);

        // The most significant half comes from the Android ID hash, widened from int to long. The
        // least significant half puts the device-ID hash in the upper 32 bits and ORs in the
        // SIM-serial hash. Identical inputs therefore always give the same UUID, unlike the random
        // generateUUID.
        UUID deviceUuid = new UUID(androidId.hashCode(),
                ((long) tmDevice.hashCode() << 32) | tmSerial.hashCode());
        return deviceUuid.toString();
    }

    /**
     * 生成UUID字串
     */
    public static String generateUUID() {
        return UUID.randomUUID().toString();
    }

    /**
     * 生成指定个数的UUID数组，个数小于1时返回null
     */
    public static String[] generateUUIDs(int count) {
        // A count of zero or less returns null, not an empty array, so callers must null-check.
        if (count < 1) return null;

        String[] uuids = new String[count];
        for (int i = 0; i < count; i++) {
            uuids[i] = generateUUID();
        }
        return uuids;
    }

    /**
     * 返回去掉短横线的uuid
     */
    public static String generateUUIDClearly() {
        String UUID = generateUUID();
        // The canonical UUID text is 8-4-4-4-12 hex digits with dashes at indexes 8, 13, 18 and
        // 23. The five substrings skip exactly those indexes, leaving 32 hex characters.
        UUID = UUID.substring(0, 8) + UUID.substring(9, 13) + UUID.substring(14, 18) + UUID
                .substring(19, 23)
                + UUID.substring(24);
        return UUID;

    }

    /**
     * 判断是否有摄像头
     * <p/>
     * 模拟器例外
     */
    public static boolean hasCamera(Context context) {
        // Reports a camera only when the system feature is declared and isEmulator is false.
        if (context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)
                && !isEmulator()) {
            return true;
        }

        return false;
    }

    /***
     * 判断应用是否处于运行状态
     * context上下文对象
     */
    public static boolean isApplicationRunning(Context context) {
        return isApplicationRunning(context, context.getPackageName());
    }


    /***
     * 判断应用是否处于运行状态
     * context上下文对象
     * packageName包名
     */
    public static boolean isApplicationRunning(Context context, String packageName) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // At most 128 tasks are examined. The first task whose base activity belongs to the
        // package decides the result, and it counts as running only if numRunning is above zero.
        // On newer Android releases this call returns only the caller's own tasks.
        List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(128);
        for (ActivityManager.RunningTaskInfo info : list) {
            if (info.baseActivity.getPackageName().equals(packageName)) {
                return (info.numRunning > 0 ? true : false);
            }
        }

        return false;
    }

    public static String getAppVersionName(Context context) {
        String versionName = "";
        try {
            // ---get the package info---
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            versionName = pi.versionName;

        } catch (PackageManager.NameNotFoundException e) {
            // Only NameNotFoundException maps to "Unknown"; a successful lookup can still return a
            // null versionName.
            versionName = "Unknown";
        }
        return versionName;
    }

    public static int getAppVersionCode(Context context) {
        int versioncode = 0;
        try {
            // ---get the package info---
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            versioncode = pi.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // Same result as getVersionCode on failure, but without printing the stack trace.
            versioncode = 0;
        }
        return versioncode;
    }

    public static boolean isEmulator() {
        // Returns true only when Build.PRODUCT equals exactly this literal; hasCamera depends on
        // this check.
        return "google_sdk".equals(android.os.Build.PRODUCT);
    }

    public static void logNetworkState(Context context) {
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        State mobile = State.UNKNOWN;
        // getNetworkInfo returns null when the device has no network of that type, so each state
        // stays UNKNOWN instead of dereferencing null.
        if (cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null) {
            mobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState();
        }
        State wifi = State.UNKNOWN;
        if (cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null) {
            wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info != null) {
            info.getSubtypeName();
            info.getTypeName();
        }


    }

    public static String getExternalStorageDir(Context context) {
        // Dereferences the external cache directory directly, without the mount check that
        // getAppCacheDir makes first.
        return context.getExternalCacheDir().getPath();
    }

    public static File getExternalStorageDirFile(Context context) {
        return context.getExternalCacheDir();
    }

    /**
     * 获取私有路径目录
     */
    public static String getAppCachePrivateDir(Context context) {
        return context.getCacheDir().getPath();
    }

    /**
     * 获取私有路径目录
     */
    public static String getAppCachePrivateDir(Context context, String appSubDir) {
        // Only builds the path, for example appSubDir "img" gives "<cacheDir>/img"; the
        // subdirectory is not created here.
        return context.getCacheDir().getPath() + File.separator + appSubDir;
    }

    /**
     * Takes the external cache only when storage is mounted and checkOrRebaseAppExtCacheDir
     * confirms or creates the directory; both other cases use the internal cache with the same
     * sub-path.
     */
    public static String getAppCacheStorageDir(Context context, String appSubDir) {
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            if (EnvUtils.checkOrRebaseAppExtCacheDir(context)) {
                return context.getExternalCacheDir().getPath() + File.separator + appSubDir;

            } else {
                return context.getCacheDir().getPath() + File.separator + appSubDir;

            }
        } else {
            return context.getCacheDir().getPath() + File.separator + appSubDir;

        }
    }

    /**
     * Same decision as getAppCacheStorageDir(Context, String), but without appending a
     * subdirectory.
     */
    public static String getAppCacheDir(Context context) {
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            if (EnvUtils.checkOrRebaseAppExtCacheDir(context)) {
                return context.getExternalCacheDir().getPath();

            } else {
                return context.getCacheDir().getPath();
            }
        } else {
            return context.getCacheDir().getPath();
        }
    }


    /**
     * @deprecated 方法不安全，请使用getAppCacheStorageDir获取目录供APP缓存使用
     */
    @Deprecated
    public static String getAppCacheStorageDirUnsafe(Context context, String appId) {
        String rlt = null;
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            // Unlike the non-deprecated variant, there is no checkOrRebaseAppExtCacheDir call
            // between the mount check and dereferencing the external cache directory.
            rlt = context.getExternalCacheDir().getPath() + File.separator + appId;
        } else {
            rlt = context.getCacheDir().getPath() + File.separator + appId;
        }
        return rlt;
    }


    /**
     * 方法不安全，先遗弃使用
     *
     * @deprecated
     */
    @Deprecated
    public static String getAppCacheStorageDir(Context context) {
        String rlt = null;
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            rlt = context.getExternalCacheDir().getPath();
        } else {
            rlt = context.getCacheDir().getPath();
        }
        return rlt;
    }

    /**
     * 方法不安全，先遗弃使用
     *
     * @deprecated
     */
    @Deprecated
    public static String getAppCacheExtStorageDirSafe(Context context) {
        String rlt = null;
        String state = Environment.getExternalStorageState();
        // When storage is not mounted, rlt stays null and null is returned.
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            rlt = context.getExternalCacheDir().getPath();
        }
        if (rlt == null)
            return null;

        return rlt;
    }

    /**
     * 方法不安全，先遗弃使用
     *
     * @deprecated
     */
    @Deprecated
    public static File getExternalStorageDirFileSafe(Context context) {
        File rlt = null;
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            // Returns null when storage is not mounted, otherwise whatever getExternalCacheDir
            // returns.
            rlt = context.getExternalCacheDir();
        }
        return rlt;
    }

    /**
     * 检查或创建文件系统应用缓存目录
     */
    public static boolean checkOrRebaseAppExtCacheDir(Context context) {
        String targetDir = null;
        String sdcard = null;
        String state = Environment.getExternalStorageState();
        // The path is assembled by hand from the storage root and the package name; when storage
        // is not mounted, targetDir stays null.
        if (Environment.MEDIA_MOUNTED.equals(state)) {

            // /mnt/sdcard/Android/data/<packageName>/cache
            sdcard = Environment.getExternalStorageDirectory().getPath();
            targetDir =
                    sdcard + File.separator + "Android" + File.separator + "data" + File.separator +
                            context.getPackageName() + File.separator + "cache";
        }

        // The probe file is attempted before the directory is ensured, so when the directory does
        // not yet exist the IOException is printed and ignored. The return value depends only on
        // the directory checks below.
        File testFile = new File(targetDir, "testfile.tst");
        try {
            testFile.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Unmounted storage leaves targetDir null and gives false, which makes the callers fall
        // back to internal cache.
        if (targetDir != null) {
            File targetDirFile = new File(targetDir);
            // 目录可能尚未创建，先判断是否存在
            if (!targetDirFile.exists()) {
                // A new directory counts as usable only if mkdirs actually created it; an existing
                // one is accepted without further checks.
                return targetDirFile.mkdirs();
            } else {
                return true;
            }

        }
        return false;
    }

    /**
     * @deprecated 为应用外部缓存目录及其上级目录设置777权限
     */
    @Deprecated
    public static void getPermissionForAppExtCacheDir(Context context) {
        // One chmod command lists four space-separated paths: Android, Android/data,
        // Android/data/<package> and that package's cache directory.
        String cmd =
                "chmod 777 " + Environment.getExternalStorageDirectory().getPath() + File.separator
                        + "Android " + Environment.getExternalStorageDirectory().getPath()
                        + File.separator + "Android" + File.separator + "data " +
                        Environment.getExternalStorageDirectory().getPath() + File.separator
                        + "Android" + File.separator + "data" + File.separator +
                        context.getPackageName() + " " +
                        Environment.getExternalStorageDirectory().getPath() + File.separator
                        + "Android" + File.separator + "data" + File.separator +
                        context.getPackageName() + File.separator + "cache";

        Runtime runtime = Runtime.getRuntime();
        try {
            // The process is started but never waited on, so success or failure of chmod itself is
            // not observed; only a failure to launch is printed.
            runtime.exec(cmd);
        } catch (IOException e1) {
            e1.printStackTrace();
        }
    }


    /**
     * 获取文件夹所在空间的可用大小，失败时返回-1
     */
    public static long getAvailableSpace(File path) {

        try {
            StatFs statFs = new StatFs(path.getPath());
            // Both factors are held as long so the product cannot overflow int; for example
            // 4096-byte blocks times 1,000,000 blocks gives 4,096,000,000, beyond the int range.
            long blockSize = statFs.getBlockSize();
            long blocks = statFs.getAvailableBlocks();
            return blockSize * blocks;
        } catch (Throwable throwable) {
            // Any Throwable, including a null or invalid path, is printed and turned into the -1
            // result.
            throwable.printStackTrace();
        }
        return -1;
    }
}

/*
 * Log wrappers that pass to android.util.Log only while the static debug flag is on, with
 * overloads taking an explicit tag or using the fixed TAG.
 */
package pingan.ai.paverify.utils;

import android.util.Log;

/**
 * 调试输出类
 */
public class DebugUtil {

    public static final String TAG = "AceFaceDetector";
    /**
     * Off by default and shared process-wide; setLogEnable flips it for every caller.
     */
    public static boolean debug = false;

    /**
     * DEBUG_D
     */
    public static void d(String TAG,String msg){
        if (debug)
        Log.d(TAG, msg);
    }

    public static void d(String msg){
        if (debug)
            Log.d(TAG, msg);
    }

    /**
     * DEBUG_V
     */
    public static void v(String msg){
        if (debug)
            Log.v(TAG, msg);
    }

    public static void v(String TAG,String msg){
        if (debug)
            Log.v(TAG, msg);
    }

    /**
     * log behaves like d: it writes at debug level.
     */
    public static void log(String msg){
        if (debug)
            Log.d(TAG, msg);
    }
    public static void log(String tag,String msg){
        if (debug)
            Log.d(tag, msg);
    }

    public static void i(String TAG,String msg){
        if (debug)
            Log.i(TAG, msg);
    }

    public static void i(String msg){
        if (debug)
            Log.i(TAG, msg);
    }


    public static void error(String TAG,String msg){
        if (debug)
            Log.e(TAG, msg);
    }

    public static void error(String msg){
        if (debug)
            Log.e(TAG, msg);
    }

    /**
     * 设置调试状态
     */
    public static void setLogEnable(boolean debug) {
        DebugUtil.debug = debug;
    }
}

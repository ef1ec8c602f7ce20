/*
 * Gathers app-wide constants: a folder and two keys for detector images and messages, a server
 * host with page and API addresses built on it, a user-name key, and a release switch that gates
 * one of two logging helpers.
 */
package com.app.libs.comm;

import android.os.Environment;
import android.util.Log;

public class ApiConfig {

    /**
     * Computed once when the class loads, from the external storage path plus a subfolder with a
     * trailing slash, so callers append just a file name.
     */
    public static final String DETECTOR_DIR = Environment.getExternalStorageDirectory().toString() + "/registerBitmap/";
    public static final String DETECTOR_BITMAP_DATA = "DetectorBitmapData";
    public static final String DETECTOR_ERROR_MSG = "DetectorErrorMsg";

    public static final String HOST_DEFAULT = "http://api.example:5000";
    public static final String HTML_MEDIA_HOST = "http://api.example:81";
    public static final String URL_SERVER_LIST = HOST_DEFAULT + "/koala/h5/mySelf/terms.html";
    public static final String URL_COMM_QUESTION = HOST_DEFAULT + "/koala/h5/mySelf/Help.html";
    public static final String URL_DISCLAIMER = HOST_DEFAULT + "/html/h5/mySelf/videoExplain.html";
    /**
     * Addresses ending in an equals sign expect an id appended, e.g. URL_ARTICLE_DETAIL + 15 ends
     * with "articleDetail.html?id=15".
     */
    public static final String URL_ARTICLE_DETAIL = HOST_DEFAULT + "/koala/h5/articleDetail/articleDetail.html?id=";
    public static final String URL_GIFT_SELECT = HOST_DEFAULT + "/koala/h5/gift/giftChange.html";
    public static final String URL_ATTEND = HOST_DEFAULT + "/koala/h5/attendance/attendanceList.html?type=user&userId=";
    public static final String URL_GIFT_LIST = HOST_DEFAULT + "/koala/h5/gift/giftList.html";
    public static final String URL_GIFT_DETAIL = HOST_DEFAULT + "/koala/h5/gift/giftDetail.html?id=";
    public static final String URL_PPT_ZUJI = HOST_DEFAULT + "/koala/h5/mySelf/footprint.html";
    public static final String URL_ABOUT_PPT = HOST_DEFAULT + "/koala/h5/mySelf/about.html";
    public static final String URL_INSTR = HOST_DEFAULT + "/koala/h5/mySelf/Instructions.html";
    public static final String URL_PPT_KAOQIN = HOST_DEFAULT + "/koala/v2/attendance/dayRecordList";
    public static final String URL_PPT_KAOQIN_DETAILS = HOST_DEFAULT + "/koala/v2/attendance/getClassPeriodDetail";
    public static final String URL_PPT_UPDATA_AVATAR = HOST_DEFAULT + "/koala/mercury/v1/useritem/headportrait/update";
    public static final String URL_PPT_NOTICE = HOST_DEFAULT + "/koala/v1/attendance/pushSms";

    public static final String USER_NAME = "UserName";

    /**
     * Not final, so code can flip it at run time; only the one-argument log reads it.
     */
    public static   boolean isRelease = true;

    /**
     * Logs at error level whatever isRelease is set to; prefixing "" turns a null msg into the
     * text "null".
     */
    public static void log(String tag, String msg){
        Log.e(tag, "" + msg);
    }

    /**
     * Writes only when isRelease is false, under a fixed tag.
     */
    public static void log(String msg){
        if (!isRelease)
            Log.e("weixx", "" + msg);
    }
}

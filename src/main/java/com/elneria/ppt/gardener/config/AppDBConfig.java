/*
 * Stores app settings in one private SharedPreferences file named by ConfigName: a login token, a
 * first-run flag, a device id, and the zhiNuo name, IP, port and password. Every method opens that
 * file from the Context it is passed. Each setter writes one key and commits synchronously, and
 * each getter reads one key with a default. Only the token is also cached in a static field, so
 * all callers of getToken and setToken share one in-memory copy.
 */
package com.elneria.ppt.gardener.config;

import android.content.Context;
import android.content.SharedPreferences;

public class AppDBConfig {
    public final static String ConfigName = "appConfig";
    /**
     * In-memory copy of the stored token. Null means it has not been loaded yet, or that null was
     * stored, so getToken goes back to the file.
     */
    private static String token = null;

    /**
     * Updates the cache before writing, so later getToken calls return this value without reading
     * the file.
     */
    public static void setToken(Context context, String token){
        AppDBConfig.token = token;
        SharedPreferences.Editor editor = context.getSharedPreferences(ConfigName, Context.MODE_PRIVATE).edit();
        editor.putString("token", token);
        editor.commit();
    }

    /**
     * Reads the file only while the cache is null. Once a non-null token is loaded it is returned
     * without touching storage. A missing key gives null again, so the next call reads the file
     * once more.
     */
    public static String getToken(Context context){
        if(token == null){
            SharedPreferences setting = context.getSharedPreferences(ConfigName, Context.MODE_PRIVATE);
            token = setting.getString("token", null);
        }
        return token;
    }
    
      /**
       * Writing false makes isFirstIn return false from then on. Until this runs, isFirstIn
       * returns its default, true.
       */
      public static void setGuided(Context context){
        SharedPreferences.Editor editor = context.getSharedPreferences(ConfigName, Context.MODE_PRIVATE).edit();
        editor.putBoolean("isFirstIn", false);
        editor.commit();
    }
    
    
    public static String getZhinuoName(Context ctx){
        SharedPreferences settings = ctx.getSharedPreferences(
                ConfigName, Context.MODE_PRIVATE);
        return settings.getString("zhiNuoName", null);
    }

    public static String getZhinuoIp(Context ctx){
        SharedPreferences settings = ctx.getSharedPreferences(
                ConfigName, Context.MODE_PRIVATE);
        return settings.getString("zhiNuoIp", null);
    }

    public static int getZhinuoPort(Context ctx){
        SharedPreferences settings = ctx.getSharedPreferences(
                ConfigName, Context.MODE_PRIVATE);
        // Falls back to 9000 when no port has been saved.
        return settings.getInt("zhiNuoPort", 9000);
    }

    public static String getZhinuoPwd(Context ctx){
        SharedPreferences settings = ctx.getSharedPreferences(ConfigName, Context.MODE_PRIVATE);
        return settings.getString("zhiNuoPassWord", null);
    }

    public static void setZhinuoName(Context ctx, String name){
        SharedPreferences.Editor editor = ctx.getSharedPreferences(
                ConfigName, Context.MODE_PRIVATE).edit();
        editor.putString("zhiNuoName", name);
        editor.commit();

    }

    public static void setZhinuoIp(Context ctx, String ip){
        SharedPreferences.Editor editor = ctx.getSharedPreferences(
                ConfigName, Context.MODE_PRIVATE).edit();
        editor.putString("zhiNuoIp", ip);
        editor.commit();
    }

    public static void setZhinuoPort(Context ctx, int port){
        SharedPreferences.Editor editor = ctx.getSharedPreferences(
                ConfigName, Context.MODE_PRIVATE).edit();
        editor.putInt("zhiNuoPort", port);
        editor.commit();
    }

    public static void setZhinuoPwd(Context ctx, String pwd){
        SharedPreferences.Editor editor = ctx.getSharedPreferences(
                ConfigName, Context.MODE_PRIVATE).edit();
        editor.putString("zhiNuoPassWord", pwd);
        editor.commit();
    }
    
      
	public static boolean isFirstIn(Context ctx) {
		SharedPreferences settings = ctx.getSharedPreferences(ConfigName,
				Context.MODE_PRIVATE);
		return settings.getBoolean("isFirstIn", true);
	}

	
	/**
	 * Stored under app_uuid and read back by getCurrentUUId, which returns null until this has
	 * run.
	 */
	public static void setUUID(Context context,String deviceId){
		SharedPreferences setting = context.getSharedPreferences(ConfigName,Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = setting.edit();
		editor.putString("app_uuid", deviceId);
		editor.commit();
	}
	
	public static String getCurrentUUId(Context context){
		SharedPreferences setting = context.getSharedPreferences(ConfigName, Context.MODE_PRIVATE);
		return setting.getString("app_uuid", null);
	}
	
	
}

/*
 * Routes every request through one shared AsyncHttpClient. Callers pass a relative path, which is
 * turned into a full address, logged, and sent with the caller's response handler. setHttpClient
 * must run before any other method, since each of them uses the static client directly.
 */
package com.app.libs.http;

import android.content.Context;

import com.app.libs.comm.ApiConfig;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.entity.StringEntity;

/**
 * 网络请求客户端：持有应用唯一的 AsyncHttpClient，请求头（如 sid）加在它上面，
 * 相对路径一律拼在 ApiConfig.HOST_DEFAULT 之后。
 */
public class ApiHttpClient {

    /**
     * Headers added through addHeadInfo stay on this client and go with every later request.
     */
    private static AsyncHttpClient client;

    public static void setHttpClient(AsyncHttpClient c) {
        client = c;
    }

    /**
     * 添加请求头，同名的会被替换（如每次登录后的 sid）
     */
    public static void addHeadInfo(String key, String value) {
        client.addHeader(key, value);
    }

    public static String getAbsoluteApiUrl(String partUrl) {
        if (partUrl.startsWith("http://") || partUrl.startsWith("https://")) {
            return partUrl;
        }
        return ApiConfig.HOST_DEFAULT + partUrl;
    }

    public static void get(String partUrl, RequestParams params, AsyncHttpResponseHandler handler) {
        String url = getAbsoluteApiUrl(partUrl);
        ApiConfig.log("GET " + url + "?" + params);
        client.get(url, params, handler);
    }

    /**
     * 表单提交；params 里有文件时按 multipart 提交
     */
    public static void post(String partUrl, RequestParams params, AsyncHttpResponseHandler handler) {
        String url = getAbsoluteApiUrl(partUrl);
        ApiConfig.log("POST " + url);
        client.post(url, params, handler);
    }

    /**
     * 以 application/json 提交 body
     */
    public static void postJson(Context context, String partUrl, String json, AsyncHttpResponseHandler handler) {
        String url = getAbsoluteApiUrl(partUrl);
        ApiConfig.log("POST " + url + " " + json);
        // The body is encoded as UTF-8 text, and the content type is passed separately as
        // application/json.
        client.post(context, url, new StringEntity(json, "UTF-8"), "application/json", handler);
    }
}

package com.app.libs.hkPlayer;

/**
 * 注释：直播回调
 */
public interface LiveCallBack {

    /**
     * 播放器回调信息
     *
     * @param wErrorCode 错误码
     */
    void onMessageCallback(int wErrorCode);
}

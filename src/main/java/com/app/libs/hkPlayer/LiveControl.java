package com.app.libs.hkPlayer;

import com.valbevan.mdklogic.LogicJni;

/**
 * 注释：直播控制。记住当前直播的句柄，停止直播，并通过 LiveCallBack 报告直播状态
 * (10002 正在播放, 10003 已停止, 10006 播放失败)。
 */
public class LiveControl {

    public static final int MSG_LIVE_PLAYING = 10002;
    public static final int MSG_LIVE_STOPPED = 10003;
    public static final int MSG_LIVE_FAILED = 10006;

    private LiveCallBack mLiveCallBack;
    /**
     * 0 means no live view is open; only positive values are handles.
     */
    private int mPlayHandle;

    public void setLiveCallBack(LiveCallBack liveCallBack) {
        this.mLiveCallBack = liveCallBack;
    }

    /**
     * Takes the handle MDK_StartRealplay returned: above zero the live view is playing (a live view
     * still open is stopped first), anything else is a failed start.
     */
    public synchronized void onStarted(int playHandle) {
        if (playHandle > 0) {
            // A repeat of the current handle keeps playing. Only a different, older handle is
            // stopped.
            if (mPlayHandle > 0 && mPlayHandle != playHandle) {
                LogicJni.instance().MDK_StopRealplay(mPlayHandle);
            }
            mPlayHandle = playHandle;
            sendMessage(MSG_LIVE_PLAYING);
        } else {
            // A failed start leaves any live view that is already open running, with its handle
            // still stored.
            sendMessage(MSG_LIVE_FAILED);
        }
    }

    public synchronized void stop() {
        // Does nothing when no view is open, so a second stop sends no second stopped message.
        if (mPlayHandle > 0) {
            LogicJni.instance().MDK_StopRealplay(mPlayHandle);
            mPlayHandle = 0;
            sendMessage(MSG_LIVE_STOPPED);
        }
    }

    /**
     * The callback runs on the caller's thread while this object's lock is held.
     */
    private void sendMessage(int message) {
        if (mLiveCallBack != null) {
            mLiveCallBack.onMessageCallback(message);
        }
    }
}

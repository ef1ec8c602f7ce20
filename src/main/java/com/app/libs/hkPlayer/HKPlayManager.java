/*
 * Wraps a native video SDK behind one lazily created instance that logs in to a fixed server,
 * keeps the server info and current camera, and starts live playback. Callers set credentials with
 * setLoginInfo before the login that takes only a Context, and call initHkComponent before the
 * one-argument doPlay so the LogicJni handle exists. Each doPlay starts a background thread that
 * opens a real-time stream and passes the returned handle to LiveControl, which also holds the
 * LiveCallBack and carries out doStop.
 */
package com.app.libs.hkPlayer;

import android.content.Context;
import android.util.Log;
import android.view.SurfaceView;

import com.app.libs.bean.HKCameraModle;
import com.app.libs.utils.EnvUtils;
import com.hikvision.vmsnetsdk.CameraInfo;
import com.hikvision.vmsnetsdk.CameraInfoEx;
import com.hikvision.vmsnetsdk.RealPlayURL;
import com.hikvision.vmsnetsdk.ServInfo;
import com.hikvision.vmsnetsdk.VMSNetSDK;
import com.valbevan.mdklogic.LogicJni;

public class HKPlayManager {
    /**
     * Server address passed to every login call.
     */
    public static final String mHikServAddr = "https://203.0.113.12";
    private String loginName, loginPassword;
    private static HKPlayManager instance;
    private VMSNetSDK mVmsNetSDK;
    private ServInfo servInfo;
    private LiveControl mLiveControl = new LiveControl();
    private LogicJni m_jni;
    /**
     * Handle returned by MDK_StartRealplay; it is written from the playback thread, not the
     * caller's thread.
     */
    private int m_realPlayHandle;

    public void setSurfaceView(SurfaceView mSurfaceView) {
        this.mSurfaceView = mSurfaceView;
    }

    private SurfaceView mSurfaceView;

    public void setLiveCallBack(LiveCallBack liveCallBack) {
        this.mLiveControl.setLiveCallBack(liveCallBack);
    }

    private RealPlayURL mRealPlayURL;


    private HKPlayManager() {

    }

    private CameraInfo cameraInfo;
    private CameraInfoEx cameraInfoEx;

    public void initHkComponent() {
        m_jni = LogicJni.instance();
    }

    private String getPlayUrl() {
        return mRealPlayURL.getUrl1();
    }


    /**
     * Uses the caller's LogicJni and the model's stream type, and returns before playback begins
     * because the native start call runs on a new thread.
     */
    public void doPlay(final HKCameraModle modle, final LogicJni m_jni) {
        cameraInfo = modle.getCameraInfo();
        Thread task = new Thread() {
            @Override
            public void run() {
                super.run();
                m_realPlayHandle = m_jni.MDK_StartRealplay(modle.getSzDeviceId(), modle.getnChannelNum(), modle.getStreamType(), true, 0);
                Log.i("jhk", "开始播放   i= " + m_realPlayHandle);
                mLiveControl.onStarted(m_realPlayHandle);
            }
        };
        task.start();
    }

    public void doPlay(final HKCameraModle modle) {
        cameraInfo = modle.getCameraInfo();
        Thread task = new Thread() {
            @Override
            public void run() {
                super.run();
                // Unlike the overload above, this uses the m_jni field set by initHkComponent and
                // always requests stream type 0.
                m_realPlayHandle = m_jni.MDK_StartRealplay(modle.getSzDeviceId(), modle.getnChannelNum(), 0, true, 0);
                Log.i("jhk", "开始播放   i= " + m_realPlayHandle);
                mLiveControl.onStarted(m_realPlayHandle);
            }
        };
        task.start();
    }

    public void doStop() {
        if (this.mLiveControl != null)
            mLiveControl.stop();
    }
    public void initHKLib() {

    }

    public void setLoginInfo(String name, String pstr) {
        loginName = name;
        loginPassword = pstr;
    }

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized HKPlayManager getInstance() {
        if (instance == null) {
            instance = new HKPlayManager();
        }
        return instance;
    }

    public boolean loginHKServer(Context activity, String name, String pstr){
        ServInfo servInfo = new ServInfo();
        String macCode = EnvUtils.getMacAddr(activity);
        // The SDK fills servInfo and the device MAC address is sent as the machine code; the info
        // is kept only on success, so a failed login leaves the earlier server info in place.
        boolean ok = VMSNetSDK.getInstance().login(mHikServAddr, name, pstr, macCode, servInfo);
        if (ok) {
            setServInfo(servInfo);
        }
        return ok;
    }
    public boolean loginHKServer(Context activity){
        // Uses the credentials stored by setLoginInfo; both are null if it was never called.
        return loginHKServer(activity, loginName, loginPassword);
    }

    public CameraInfo getCameraInfo() {
        return cameraInfo;
    }

    public void setCameraInfo(CameraInfo cameraInfo) {
        this.cameraInfo = cameraInfo;
    }

    public CameraInfoEx getCameraInfoEx() {
        return cameraInfoEx;
    }

    public void setCameraInfoEx(CameraInfoEx cameraInfoEx) {
        this.cameraInfoEx = cameraInfoEx;
    }

    public ServInfo getServInfo() {
        return servInfo;
    }

    public void setServInfo(ServInfo servInfo) {
        this.servInfo = servInfo;
    }

    private startLiveCallBack mStartLiveCallBack = null;
    public void setStartLiveCallBack(startLiveCallBack livecallBack){
        this.mStartLiveCallBack = livecallBack;
    }

    public interface startLiveCallBack{
        void onStart();
        void onStop();
    }
}

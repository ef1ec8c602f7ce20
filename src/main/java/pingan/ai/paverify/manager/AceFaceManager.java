/*
 * Feeds camera preview frames into the shared AceFaceContrller and reports each successful
 * detection to a registered IPaFaceDetector. Callers run init, set a listener and call
 * startDetector. Each detectPreviewFrame then skips the frame while stopped, drops the first three
 * running frames and forwards the rest for detection.
 */
package pingan.ai.paverify.manager;

import android.content.Context;
import android.util.Log;

import pingan.ai.paverify.config.AceFaceConfig;
import pingan.ai.paverify.controller.AceFaceContrller;
import pingan.ai.paverify.entity.PAFaceDetectorFrame;
import pingan.ai.paverify.entity.YuvInfo;
import pingan.ai.paverify.manager.impl.IPaFaceDetector;

/**
 * 阿凯人脸识别的管理类
 */

public class AceFaceManager {

    private Context mContext;
    private static AceFaceManager instance;
    private AceFaceContrller mFaceControl;  //阿凯control的实例
    /**
     * Starts true, so frames are ignored until startDetector; volatile so a flag set on one thread
     * is seen by the frame thread.
     */
    private volatile boolean isStop = true;
    private final static int DROP_NUM = 3;
    /**
     * Only ever incremented, so the three dropped frames are counted once per manager, not once
     * per start.
     */
    private int dropNum = 0;
    private final static int DETECT_TYPE = 0;
    private IPaFaceDetector mIPaFaceDetector;
    private PAFaceDetectorFrame paFaceDetectorFrame = null;

    public AceFaceManager(Context context) {
        Log.i("xxx", "Init PaFaceDetectorManager");
        if (null == context) {
            throw new RuntimeException("context can't be null,please check your mContext object.");
        }
        this.mContext = context;
        if (mFaceControl == null) {
            mFaceControl = AceFaceContrller.getInstance(mContext);
        }
    }

    public static AceFaceManager getInstance(Context context) {
        if (null == instance) {
            synchronized (AceFaceManager.class) {
                if (null == instance) {
                    instance = new AceFaceManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * @return 初始化是否成功
     */
    public boolean init() {
        // Liveness is always requested here.
        return mFaceControl.initContrller(mContext, true);
    }

    /**
     * 启动活体检测
     */
    public void startDetector() {
        isStop = false;
    }

    /**
     * 停止活体检测
     */
    public void stopDetector() {
        isStop = true;
    }

    /**
     * 销毁人脸识别
     */
    public void onDestory() {
        // Clearing the static instance makes the next getInstance build a fresh manager; the
        // controller singleton it used is kept.
        stopDetector();
        if (instance != null) {
            instance = null;
        }
        if (mContext != null) {
            mContext = null;
        }
    }

    /**
     * 设置人脸识别监听
     */
    public void setOnFaceDetectorListener(IPaFaceDetector iPaFaceDetector) {
        this.mIPaFaceDetector = iPaFaceDetector;
    }

    public void detectPreviewFrame(YuvInfo yuvInfo) {
        detectFace(yuvInfo);
    }


    /**
     * 人脸识别，前几帧丢弃
     */
    private void detectFace(YuvInfo yuvInfo) {
        if (!isStop && yuvInfo.yuvData != null) {
            if (dropNum < DROP_NUM) {
                dropNum++;
                return;
            } else {
                // personLength and groupLength are both passed as 0.
                paFaceDetectorFrame = mFaceControl.aceDetectFace(yuvInfo, 0, 0);
            }
            if (paFaceDetectorFrame != null) {
                // The listener is called without a null check, so setOnFaceDetectorListener must
                // come before startDetector.
                mIPaFaceDetector.detectSuccess(paFaceDetectorFrame);
            }
        }
    }

    /**
     * 获取当前算法版本
     */
    public String getVersion() {
        return AceFaceConfig.VERSION;
    }
}

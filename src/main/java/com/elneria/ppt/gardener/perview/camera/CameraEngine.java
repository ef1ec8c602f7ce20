/*
 * Opens an Android camera on a background thread, configures its preview size and focus, then
 * shows preview on a SurfaceHolder. openCamera closes any current camera, records the facing and
 * starts a thread that runs doOpenCamera. doOpenCamera picks a camera, applies parameters and
 * computes display orientation, then reports through CamOpenCallback and IOpenCameraCallback, both
 * on that thread. mCamera and mCloseCount are shared with closeCamera, and both are synchronized
 * on the engine. setOpenCameraCallback must be called before openCamera, because doOpenCamera
 * calls that callback whatever the outcome.
 */
package com.elneria.ppt.gardener.perview.camera;

import android.content.Context;
import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;

import com.elneria.ppt.gardener.perview.camera.impl.CamOpenCallback;
import com.elneria.ppt.gardener.perview.camera.impl.ICameraEngine;
import com.elneria.ppt.gardener.perview.camera.impl.IOpenCameraCallback;
import com.elneria.ppt.gardener.perview.utils.CameraUtil;

import java.util.List;

import pingan.ai.paverify.utils.DebugUtil;

public class CameraEngine implements ICameraEngine {

    private static final String TAG = CameraEngine.class.getSimpleName();
    /**
     * Target preview size handed to CameraUtil.getPropPreviewSize, height first; the size the
     * camera actually uses is read back into mImageWidth and mImageHeight.
     */
    public static final int recommendHeight = 480;
    public static final int recommendWidth = 640;
    /**
     * Written by the open thread and set to null by closeCamera or by a failed startCameraPreview.
     */
    public Camera mCamera = null;

    //Camera.CameraInfo.CAMERA_FACING_BACK 后置相机 0  前置相机 1
    private int mCameraMode = Camera.CameraInfo.CAMERA_FACING_FRONT;
    /**
     * Computed in doOpenCamera after the camera opens and applied in startCameraPreview.
     */
    private int mCameraOrientation;
    /**
     * Both stay 0 until a camera has opened and setCameraParameters has run.
     */
    private int mImageWidth;
    private int mImageHeight;
    private Context mContext;
    private IOpenCameraCallback misOpenCameraCallback;
    /**
     * Counts closeCamera calls, so an open whose thread starts only after a close skips opening.
     */
    private int mCloseCount;

    public CameraEngine(Context context) {
        // Only the application context is kept; CameraUtil uses it to compute the display
        // orientation.
        this.mContext = context.getApplicationContext();
    }

    private CamOpenCallback mCamOpenCallback;


    /**
     * Returns at once; the open result reaches the callbacks later on the new thread.
     */
    public void openCamera(int cameraMode) {
        try {
            closeCamera();
            if (cameraMode == Camera.CameraInfo.CAMERA_FACING_FRONT
                    || cameraMode == Camera.CameraInfo.CAMERA_FACING_BACK) {
                mCameraMode = cameraMode;
            }
            // Snapshot taken after the close above: if the count is then 3 and closeCamera runs
            // before the thread does, the count becomes 4 and doOpenCamera(3) opens nothing.
            final int closeCount = mCloseCount;
            new Thread() {
                @Override
                public void run() {
                    doOpenCamera(closeCount);
                }
            }.start();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Synchronized so two openCamera calls cannot run Camera.open at the same time on this engine,
     * and so closeCamera either waits for it or, having run first, makes it open nothing.
     */
    private synchronized void doOpenCamera(int closeCount) {
        if (closeCount != mCloseCount) {
            // A cancelled open sends no callback at all.
            return;
        }
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        int cameraCount = Camera.getNumberOfCameras();
        // The first camera whose facing matches is used; if opening it throws, the loop still
        // stops and mCamera stays null, so false is reported.
        for (int i = 0; i < cameraCount; i++) {
            Camera.getCameraInfo(i, cameraInfo);
            if (cameraInfo.facing == mCameraMode) {
                try {
                    mCamera = Camera.open(i);

                } catch (Exception e) {
                    Log.i("xxx", "doOpenCamera2:  失败");
                    e.printStackTrace();
                }
                break;
            } else {
                // 只有一个摄像头时，不论朝向都使用它
                if (cameraCount == 1) {
                    try {
                        mCamera = Camera.open(i);
                        mCameraMode = cameraInfo.facing;
                        break;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                continue;
            }
        }
        // Both must be set for success to be reported; with no CamOpenCallback, false is reported
        // even though mCamera holds an open camera.
        if (mCamera != null && mCamOpenCallback != null) {
            setCameraParameters();
            // Uses the final mCameraMode, which may have been changed by the single-camera branch.
            mCameraOrientation = CameraUtil.getCameraDisplayOrientation(mContext, mCameraMode);
            DebugUtil.i(TAG, "the mCameraOrientation :" + mCameraOrientation);
            mCamOpenCallback.cameraHasOpened(mCameraMode);
            misOpenCameraCallback.isOpenCamera(true);
        } else {
            misOpenCameraCallback.isOpenCamera(false);
        }
    }

    public synchronized void closeCamera() {
        // Incremented even when no camera is open, so any open thread that has not yet entered
        // doOpenCamera is cancelled.
        mCloseCount++;
        try {
            if (mCamera != null) {
                // The preview callback is cleared before release so that no frame is delivered for
                // the released camera.
                mCamera.setPreviewCallback(null);
                mCamera.release();
                mCamera = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Does nothing when no camera is open; on any failure the camera is released and set to null
     * without any callback, so later calls see no camera.
     */
    public void startCameraPreview(SurfaceHolder surfaceHolder, Camera.PreviewCallback previewCallback) {
        try {
            if (mCamera != null) {
                mCamera.setDisplayOrientation(mCameraOrientation);
                mCamera.setPreviewCallback(previewCallback);
                mCamera.setPreviewDisplay(surfaceHolder);
                mCamera.startPreview();
            }
        } catch (Exception e) {
            if (mCamera != null) {
                mCamera.setPreviewCallback(null);
                mCamera.release();
                mCamera = null;
            }
        }
    }

    /**
     * Leaves the camera open; only closeCamera releases it.
     */
    public void stopCameraPreview() {
        if (mCamera != null) {
            try {
                mCamera.stopPreview();
                mCamera.setPreviewCallback(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Called from doOpenCamera right after the camera opens, before the orientation is computed.
     */
    public void setCameraParameters() {
        if (mCamera != null) {
            Camera.Parameters cameraParamsters = mCamera.getParameters();
            if (cameraParamsters != null) {
                List<Camera.Size> supportedPreviewSize = cameraParamsters.getSupportedPreviewSizes();
                Camera.Size previewSize = CameraUtil.getPropPreviewSize(
                        supportedPreviewSize, recommendHeight, recommendWidth);
                cameraParamsters.setPreviewSize(previewSize.width, previewSize.height);

                // Continuous video focus is applied only when the camera lists it; otherwise the
                // camera keeps its default focus mode.
                if (cameraParamsters.getSupportedFocusModes().contains(
                        Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
                    cameraParamsters
                            .setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
                }

                if (cameraParamsters != null) {
                    mCamera.setParameters(cameraParamsters);
                }
                // Reads the parameters back so the stored size is the camera's own, not only the
                // size just requested.
                Camera.Parameters param = mCamera.getParameters();
                mImageHeight = param.getPreviewSize().height;
                mImageWidth = param.getPreviewSize().width;
            }

        }
    }

    //获取相机以某方式旋转度数
    public int getCameraOrientation() {
        return mCameraOrientation;
    }
    //获取摄像头模式
    public int getCameraMode() {
        return mCameraMode;
    }
    //获取图像预览像素宽度
    public int getImageWidth() {
        return mImageWidth;
    }
    //获取图像预览像素高度
    public int getImageHeight() {
        return mImageHeight;
    }
    //设置相机打开回调
    public void setCamOpenCallback(CamOpenCallback mCamOpenCallback) {
        this.mCamOpenCallback = mCamOpenCallback;
    }

    public void setOpenCameraCallback(IOpenCameraCallback isOpenCameraCallback) {
        this.misOpenCameraCallback = isOpenCameraCallback;
    }
}

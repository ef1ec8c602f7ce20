/*
 * SurfaceView that drives an ICameraEngine and passes its preview frames to a detector callback.
 * startPreview registers a CamOpenCallback and opens the camera; when the open completes on the
 * engine's thread, a runnable is posted to the view to start preview with this view as frame
 * callback. Each frame goes to IDetectorPreviewCallback with facing, orientation, height and
 * width. Destroying the surface stops preview and closes the camera. Only the one-argument
 * constructor creates a default CameraEngine; views built from attributes need setCameraEngine
 * before startPreview.
 */
package com.elneria.ppt.gardener.perview.widget;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.elneria.ppt.gardener.perview.camera.CameraEngine;
import com.elneria.ppt.gardener.perview.camera.impl.CamOpenCallback;
import com.elneria.ppt.gardener.perview.camera.impl.ICameraEngine;
import com.elneria.ppt.gardener.perview.camera.impl.IOpenCameraCallback;
import com.elneria.ppt.gardener.perview.camera.impl.IOpenCameraInfo;
import com.elneria.ppt.gardener.perview.widget.impl.IDetectorPreviewCallback;
import com.elneria.ppt.gardener.perview.widget.impl.ISurfaceView;

public class PaDtcSurfaceView extends SurfaceView implements SurfaceHolder.Callback, Camera.PreviewCallback, ISurfaceView {
    private ICameraEngine mCameraEngine;
    private IDetectorPreviewCallback mPreviewCallBack;
    private IOpenCameraInfo mIsOpenCameraInfo;
    /**
     * Used only in the one-argument constructor.
     */
    private ICameraEngine cameraEngine;

    public PaDtcSurfaceView(Context context) {
        this(context, null);
        if (getCameraEngine() != null) {
            cameraEngine = getCameraEngine();
        }

        // mCameraEngine is still null after the two-argument constructor, so this branch always
        // creates the default engine.
        if (cameraEngine == null) {
                cameraEngine = new CameraEngine(context);
                setCameraEngine(cameraEngine);
        }
    }

    /**
     * Starts as true and changes only when an open result arrives while an IOpenCameraInfo is set.
     */
    private boolean isOpenCamera = true;

    public PaDtcSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    //检查相机引擎
    private void checkCameraEngine() {
        if (mCameraEngine == null) {
            throw new RuntimeException("no cameraEngine to preview ,please setCameraEngine before");
        }
    }

    //设置相机引擎
    @Override
    public void setCameraEngine(ICameraEngine cameraEngine) {
        this.mCameraEngine = cameraEngine;
    }
    //获取相机引擎
    @Override
    public ICameraEngine getCameraEngine() {
        return this.mCameraEngine;
    }
    //开始预览
    @Override
    public void startPreview(int cameraMode) {
        checkCameraEngine();
        // View.post runs this on the UI thread, not on the engine's open thread.
        final Runnable camOpenRunnabe = new Runnable() {
            @Override
            public void run() {
                mCameraEngine.startCameraPreview(getHolder(), PaDtcSurfaceView.this);
            }
        };

        // Replaces any CamOpenCallback from an earlier startPreview call.
        mCameraEngine.setCamOpenCallback(new CamOpenCallback() {
            @Override
            public void cameraHasOpened(int openedModel) {
                post(camOpenRunnabe);
            }
        });

        mCameraEngine.openCamera(cameraMode);
    }
    //智能监测相机是否打开成功回调
    @Override
    public boolean isOpenCamera() {
        // Registers the result callback and returns the last stored result (true before any
        // arrives); the result of the coming open arrives later through mIsOpenCameraInfo. It must
        // run before startPreview because the engine calls this callback whatever the outcome.
        mCameraEngine.setOpenCameraCallback(new IOpenCameraCallback() {
            @Override
            public void isOpenCamera(boolean opened) {
                Log.i("xxx", "isOpenCamera1: " + " " + opened);
                if (mIsOpenCameraInfo != null) {
                    mIsOpenCameraInfo.setOpenCameraInfo(opened);
                    isOpenCamera = opened;
                }
            }
        });
        return isOpenCamera;
    }
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Preview is stopped before closeCamera releases the camera and cancels any pending open.
        mCameraEngine.stopCameraPreview();
        mCameraEngine.closeCamera();
    }

    @Override
    public void onPreviewFrame(byte[] previewData, Camera camera) {
        // Frames are dropped while no detector callback is set.
        if (mPreviewCallBack != null) {
            int imageWidth_new = mCameraEngine.getImageWidth();
            int imageHeight_new=mCameraEngine.getImageHeight();
            // Height is passed before width.
            mPreviewCallBack.onPreviewFrame(previewData, mCameraEngine.getCameraMode(),
                    mCameraEngine.getCameraOrientation(), imageHeight_new,imageWidth_new);
        }
    }

    //移除智能监测摄像头预览回调
    @Override
    public void removeCallback() {
        // The engine keeps its registered callbacks; with mIsOpenCameraInfo cleared, isOpenCamera
        // no longer updates.
        mPreviewCallBack = null;
        mIsOpenCameraInfo = null;
    }
    //设置智能监测摄像头预览回调
    @Override
    public void setCallback(IDetectorPreviewCallback previewCallBack) {
        mPreviewCallBack = previewCallBack;
    }
    //设置智能监测摄像头预打开成功信息回调
    public void setCameraInfoCallback(IOpenCameraInfo callback) {
        mIsOpenCameraInfo = callback;
    }
}

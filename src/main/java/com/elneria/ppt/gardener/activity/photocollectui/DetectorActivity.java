/*
 * Runs the camera preview and face detector until one good face image is captured, then returns it
 * as a result to the screen that started this one. onResume sizes and attaches the preview surface
 * once, creates the camera engine, and starts both the preview and the AceFaceManager detector.
 * Each preview frame goes through onPreviewFrame into the manager. Its detectSuccess callback
 * turns the first quality-approved bitmap into bytes under result code 0X37, and a camera open
 * failure returns the same code with an error message instead. Pausing stops detection, closes the
 * camera and finishes the activity, so each capture needs a fresh launch.
 */
package com.elneria.ppt.gardener.activity.photocollectui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.app.libs.comm.BaseActivity;
import com.elneria.ppt.gardener.R;
import com.elneria.ppt.gardener.perview.camera.CameraEngine;
import com.elneria.ppt.gardener.perview.camera.impl.IOpenCameraInfo;
import com.elneria.ppt.gardener.perview.widget.PaDtcSurfaceView;
import com.elneria.ppt.gardener.perview.widget.impl.IDetectorPreviewCallback;
import com.elneria.ppt.gardener.utils.BitmapUtils;

import pingan.ai.paverify.entity.PAFaceDetectorFrame;
import pingan.ai.paverify.entity.YuvInfo;
import pingan.ai.paverify.manager.AceFaceManager;
import pingan.ai.paverify.manager.impl.IPaFaceDetector;
import pingan.ai.paverify.vertify.PFaceDetector;

public class DetectorActivity extends BaseActivity implements IPaFaceDetector, IOpenCameraInfo, IDetectorPreviewCallback, View.OnClickListener {
    private static final String TAG = "DetectorActivity";
    private PaDtcSurfaceView mSurfaceView;
    private CameraEngine engine;
    private TextView text_count;
    private Handler handler = new Handler();
    private Intent intent = null;
    private FrameLayout layout;
    private String userName;
    private AceFaceManager manager;
    /**
     * Static, so the front/back choice made by changeFrontBack carries over to later instances of
     * this screen within the process.
     */
    private static int CAMERA_MODE = Camera.CameraInfo.CAMERA_FACING_FRONT;
    private TextView textRight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detector2);
        setTitle(getString(R.string.title_face_recognitioning));
        text_count = findViewById(R.id.text_count);
        layout = findViewById(R.id.layout);
        intent = getIntent();
        // The name given by the caller is copied into the success result so the result screen can
        // label the capture.
        userName = getIntent().getExtras().getString("UserName");
        textRight = findViewById(R.id.bar_txt_right);
        textRight.setVisibility(View.VISIBLE);
        textRight.setText("切换摄像头");
        textRight.setOnClickListener(this);
        initDetector();
    }

    private void initDetector() {
        manager = AceFaceManager.getInstance(this);
        manager.init();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The surface view is created and added only when the container is empty, so a repeated
        // onResume reuses the existing view instead of stacking another one.
        if (layout.getChildCount() == 0) {
            //获取屏幕分辨率
            WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            int h = wm.getDefaultDisplay().getHeight();
            // Width is derived from the screen height at a 3:4 ratio, so the preview keeps a 4:3
            // camera shape in portrait; for example, a 1920-pixel height gives 1920 / 1.333333333
            // ≈ 1440 pixels.
            int w = (int) (h / 1.333333333f);
            Log.d(TAG, "onResume: w --> " + w + ", h --> " + h);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(w, h);
            mSurfaceView = new PaDtcSurfaceView(this);
            layout.addView(mSurfaceView, params);
        }
        if (engine == null) {
            engine = new CameraEngine(this);
        }
        // Preview starts before the detector and its listener are registered, and changeFrontBack
        // repeats the same order.
        mSurfaceView.setCameraEngine(engine);
        startPreview();
        manager.startDetector();
        manager.setOnFaceDetectorListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        manager.stopDetector();
        stopPreview();
        // Finishing on pause means this screen is never resumed from the background, so returning
        // to capture needs a new launch.
        this.finish();
    }

    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears any pending posts on the handler before the detector is released through the
        // manager.
        handler.removeCallbacksAndMessages(null);
        //关闭检测器
        manager.onDestory();
    }

    private void startPreview() {
        mSurfaceView.startPreview(CAMERA_MODE);
        mSurfaceView.isOpenCamera();
        mSurfaceView.setCallback(this);
        mSurfaceView.setCameraInfoCallback(this);
    }

    public void stopPreview() {
        // The frame callback is detached before the camera stops, so no frame reaches the manager
        // while the camera is closing.
        mSurfaceView.removeCallback();
        engine.stopCameraPreview();
        engine.closeCamera();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        this.finish();
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void setOpenCameraInfo(boolean cameraState) {
        // A failed open stops and tears down the detector, then sends the error text back under
        // 0X37. That is the same code the callers test for, so they show the failure screen.
        if (!cameraState) {
            // 相机初始化失败
            manager.stopDetector();
            manager.onDestory();
            intent = new Intent(this, RegisterResultActivity.class);
            intent.putExtra("DetectorErrorMsg", getString(R.string.error_camera_fail));
            setResult(0X37, intent);
            this.finish();
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, int cameraMode, int cameraOri, int height, int width) {
        //将相机采集的原始数据封装成帧对象YuvInfo用于检测
        YuvInfo yuvInfo = new YuvInfo(data, cameraMode, cameraOri, width, height);
        manager.detectPreviewFrame(yuvInfo);
    }

    @Override
    public void detectSuccess(PAFaceDetectorFrame paFaceDetectorFrame) {
        final PFaceDetector instance = PFaceDetector.getInstance();
        // Frames that fail the detector's quality check or carry no bitmap are ignored, so
        // detection keeps running on later frames until one passes.
        if (!instance.isQualityOk()) {
            return;
        }
        Bitmap bitmap = paFaceDetectorFrame.getLivnessBitmap();
        if (bitmap == null)
            return;
        Log.d(TAG, "detectSuccess: image[" + bitmap.getWidth() + ", " + bitmap.getHeight() + "]");
        byte[] bytes = BitmapUtils.Bitmap2Bytes(bitmap);
        // The bitmap is recycled once its bytes are taken, and only the byte array travels in the
        // result intent.
        bitmap.recycle();
        intent = new Intent(this, RegisterResultActivity.class);
        intent.putExtra("UserName", userName);
        intent.putExtra("DetectorBitmapData", bytes);
        setResult(0X37, intent);
        DetectorActivity.this.finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back: {
                this.finish();
                break;
            }
            // This is the last case, so no break is needed.
            case R.id.bar_txt_right: {
                changeFrontBack();
            }
        }
    }

    private void changeFrontBack() {
        // Toggles the static facing, then runs the full stop sequence followed by the same start
        // sequence as onResume, so the other camera opens with the detector listening.
        if (CAMERA_MODE == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            CAMERA_MODE = Camera.CameraInfo.CAMERA_FACING_BACK;
        } else {
            CAMERA_MODE = Camera.CameraInfo.CAMERA_FACING_FRONT;
        }
        manager.stopDetector();
        stopPreview();
        mSurfaceView.setCameraEngine(engine);
        startPreview();
        manager.startDetector();
        manager.setOnFaceDetectorListener(this);
    }
}

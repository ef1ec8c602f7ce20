/*
 * Camera operations the preview view uses: asynchronous open, close, preview start and stop on a
 * SurfaceHolder, reading back orientation, facing and preview size, and two callbacks for the open
 * result.
 */
package com.elneria.ppt.gardener.perview.camera.impl;

import android.hardware.Camera;
import android.view.SurfaceHolder;

public interface ICameraEngine {
    void openCamera(int cameraMode);

    void closeCamera();

    void startCameraPreview(SurfaceHolder holder, Camera.PreviewCallback previewCallback);

    void stopCameraPreview();

    int getCameraOrientation();

    int getCameraMode();

    int getImageWidth();

    int getImageHeight();

    void setCamOpenCallback(CamOpenCallback camOpenCallback);
    void setOpenCameraCallback(IOpenCameraCallback isOpenCameraCallback);
}

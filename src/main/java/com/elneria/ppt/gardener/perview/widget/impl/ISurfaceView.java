/*
 * Declares a preview surface that holds a camera engine and a frame callback, reports whether the
 * camera is open, starts preview for a camera id and can drop the callback.
 */
package com.elneria.ppt.gardener.perview.widget.impl;

import com.elneria.ppt.gardener.perview.camera.impl.ICameraEngine;

public interface ISurfaceView {
    void setCallback(IDetectorPreviewCallback callback);

    void setCameraEngine(ICameraEngine cameraEngine);

    ICameraEngine getCameraEngine();

    boolean isOpenCamera();

    void startPreview(int cameraId);

    void removeCallback();
}

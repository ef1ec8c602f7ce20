/*
 * Receives the camera-open result that the preview view passes on.
 */
package com.elneria.ppt.gardener.perview.camera.impl;

public interface IOpenCameraInfo {
    public void setOpenCameraInfo(boolean isOpenCamera);
}

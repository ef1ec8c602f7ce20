package com.elneria.ppt.gardener.perview.widget.impl;

/**
 * Receives each preview frame as raw bytes plus the camera facing, its rotation in degrees and the
 * frame's height and width needed to read them.
 */
public interface IDetectorPreviewCallback {
    void onPreviewFrame(byte[] data, int cameraMode, int cameraOri, int height, int width);
}

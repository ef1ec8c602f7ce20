package com.elneria.ppt.gardener.perview.widget.impl;

/**
 * Receives each preview frame as raw bytes plus the size, format and rotation needed to read them.
 */
public interface IDetectorPreviewCallback {
    void onPreviewFrame(byte[] data, int width, int height, int format, int rotation);
}

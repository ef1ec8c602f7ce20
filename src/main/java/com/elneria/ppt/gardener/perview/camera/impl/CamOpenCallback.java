/*
 * Called on the opening thread once a camera has opened, with its facing.
 */
package com.elneria.ppt.gardener.perview.camera.impl;

public interface CamOpenCallback {
    void cameraHasOpened(int cameraMode);
}

/*
 * Receives whether an asynchronous camera open ended with a camera opened.
 */
package com.elneria.ppt.gardener.perview.camera.impl;

public interface IOpenCameraCallback {
    public void isOpenCamera(boolean opened);
}

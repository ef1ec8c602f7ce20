package com.elneria.ppt.gardener.perview.utils;

import android.content.Context;
import android.hardware.Camera;
import android.view.Surface;
import android.view.WindowManager;

import java.util.List;

/**
 * Camera helpers of the face camera: the display orientation of a camera side and the preview size
 * nearest to the wanted one.
 */
public class CameraUtil {

    /**
     * Degrees to turn the preview of the camera facing cameraMode (Camera.CameraInfo.CAMERA_FACING_*)
     * so that it shows upright on the current display; a front camera is mirrored.
     */
    public static int getCameraDisplayOrientation(Context context, int cameraMode) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        int count = Camera.getNumberOfCameras();
        // If no camera faces cameraMode, info keeps the last camera probed.
        for (int i = 0; i < count; i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == cameraMode) {
                break;
            }
        }
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int degrees = 0;
        switch (wm.getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
            default:
                break;
        }
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // For a front camera, the result is negated to undo the mirroring. Example:
            // orientation 270 with rotation 0 gives (360 - 270) % 360 = 90, and orientation 270
            // with rotation 90 gives 0.
            return (360 - (info.orientation + degrees) % 360) % 360;
        }
        // Example for a back camera: orientation 90 with rotation 270 gives (90 - 270 + 360) % 360
        // = 180.
        return (info.orientation - degrees + 360) % 360;
    }

    /**
     * The supported size nearest to width x height (sizes are landscape, so width is the longer
     * side): an exact match if there is one, else the one whose sides differ least.
     */
    public static Camera.Size getPropPreviewSize(List<Camera.Size> sizes, int height, int width) {
        Camera.Size best = null;
        int bestDiff = Integer.MAX_VALUE;
        for (Camera.Size size : sizes) {
            // Example: wanting 1280x720, a 1920x1080 size scores 640 + 360 = 1000 and an exact
            // match scores 0. On a tie, the earlier size is kept.
            int diff = Math.abs(size.width - width) + Math.abs(size.height - height);
            if (diff < bestDiff) {
                best = size;
                bestDiff = diff;
            }
        }
        return best;
    }
}

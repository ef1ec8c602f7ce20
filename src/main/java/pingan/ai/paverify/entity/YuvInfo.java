/*
 * One camera preview frame: raw YUV bytes, size, camera facing and orientation.
 */
package pingan.ai.paverify.entity;

public class YuvInfo {

    public byte[] yuvData;
    public int width;
    public int height;
    public int cameraMode;
    public int cameraOri;

    /**
     * Mode and orientation come before width and height, unlike the field order.
     */
    public YuvInfo(byte[] yuvData, int cameraMode, int cameraOri, int width, int height) {
        this.yuvData = yuvData;
        this.width = width;
        this.height = height;
        this.cameraMode = cameraMode;
        this.cameraOri = cameraOri;
    }
}

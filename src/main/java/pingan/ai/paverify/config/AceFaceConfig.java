/*
 * Fixed thresholds, camera orientation and rotation codes, a version string and asset file names
 * shared by the face code; AceFaceUtil maps camera orientations onto the rotation codes, and
 * FileUtil copies the three named files into app storage.
 */
package pingan.ai.paverify.config;

/**
 * 阿凯人脸config
 */
public class AceFaceConfig {

    //比对分数阈值
    public static final double ACE_COMPARE_SCORE = 0.45;

    //活体检测及关键点质量阈值
    public static final double ACE_LIVE_SCORE = -30;
    public static final double ACE_LANDMARK_EYE = 0.80;
    public static final double ACE_LANDMARK_MOUTH = 0.85;
    public static final double ACE_LANDMARK_NOSE = 0.80;
    public static final int CAMERA_ORIENTATION_0 = 0;
    public static final int CAMERA_ORIENTATION_90 = 90;
    public static final int CAMERA_ORIENTATION_180 = 180;
    public static final int CAMERA_ORIENTATION_270 = 270;
    /**
     * AceFaceUtil.getFrameRotate returns one of these four codes, and the bitmap helpers turn 0, 2
     * and 1 into 90, 270 and 180 degrees.
     */
    public static final int CV_ROTATE_90_CLOCKWISE = 0; //cv顺时针旋转90度
    public static final int CV_ROTATE_180 = 1;  //cv旋转180度
    public static final int CV_ROTATE_90_COUNTERCLOCKWISE = 2;  //cv逆时针旋转90度
    public static final int CV_ROTATE_360 = 3;  //不旋转

    public static final String VERSION = "3.0.0";    //版本号

    public static final String PATH_AUTH_MODEL_FACE = "haarcascade_frontalface_alt.xml";    //人脸检测模型文件
    public static final String PATH_LOCK_LANDMARK = "lock_landmark.dat";    //人脸关键点模型文件

    public static final String PATH_LICENSE = "license.txt";

}

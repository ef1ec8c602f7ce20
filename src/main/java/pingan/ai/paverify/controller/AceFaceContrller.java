/*
 * Connects camera frames to the native PFaceDetector singleton. initContrller must run first: it
 * copies model assets into the app files directory, sets the liveness flag and initializes the
 * native side. aceDetectFace then runs detection on one YUV frame. On success it fills the shared
 * PAFaceDetectorFrame singleton with face info, an alignment picture and a copy of the frame. The
 * controller itself is kept as one process-wide instance.
 */
package pingan.ai.paverify.controller;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.util.Arrays;

import pingan.ai.paverify.entity.PAFaceDetectorFrame;
import pingan.ai.paverify.entity.YuvInfo;
import pingan.ai.paverify.utils.AceFaceUtil;
import pingan.ai.paverify.utils.FileUtil;
import pingan.ai.paverify.vertify.PFaceDetector;

/**
 * 阿凯人脸识别控制器
 */
public class AceFaceContrller {

    private static AceFaceContrller instance; //控制器的实例
    private final Context context;  //上下文Context

    private PAFaceDetectorFrame paDetectFrame = null;
    private final PFaceDetector pFaceDetector;
    public static final String IMAGE_PATH = Environment.getExternalStorageDirectory().getPath() + File.separator + "paface.jpg";

    /**
     * Every controller holds the PFaceDetector singleton, so all of them drive the same native
     * detector.
     */
    public AceFaceContrller(Context context) {
        if (null == context) {
            throw new RuntimeException("context can't be null,please check your mContext object.");
        }
        this.context = context;
        pFaceDetector = PFaceDetector.getInstance();
    }

    /**
     * 获取控制器实例
     */
    public static AceFaceContrller getInstance(Context context) {
        // Double-checked creation; once the instance exists, the context passed on later calls is
        // ignored.
        if (null == instance) {
            synchronized (AceFaceContrller.class) {
                if (null == instance) {
                    instance = new AceFaceContrller(context);
                }
            }
        }
        return instance;

    }

    public boolean initContrller(Context context, boolean useLive) {
        boolean detectInitFlag = false;
        String paFilesPath = context.getFilesDir().getAbsolutePath();
        Log.i("xxx", "path=" + paFilesPath);
        // The model files are copied before the directory is handed to nativeInitialize, and the
        // liveness flag and class init come first; an empty path returns false with no native
        // calls.
        if (TextUtils.isEmpty(paFilesPath) == false) {
            FileUtil.copyAllModel(context, paFilesPath);
            Log.i("xxx", "Init model sss");
            pFaceDetector.nativeUseLive(useLive);
            pFaceDetector.nativeClassInit(); //初始化jni变量
            detectInitFlag = pFaceDetector.nativeInitialize(paFilesPath); //初始化人脸识别和活体检测
        }
        return detectInitFlag;
    }

    public PAFaceDetectorFrame aceDetectFace(YuvInfo yuvInfo, int personLength, int groupLength) {
        Log.i("xxx'", "cameraEngine: start detectface");
        // Camera facing and orientation become a rotation code, e.g. front camera at 270 gives
        // CV_ROTATE_90_CLOCKWISE (0).
        int frameRotate = AceFaceUtil.getFrameRotate(yuvInfo.cameraMode, yuvInfo.cameraOri);
        int detectResult = pFaceDetector.detectFace(yuvInfo.yuvData, frameRotate, yuvInfo.width, yuvInfo.height, personLength, groupLength);
        Log.i("xxx'", "cameraEngine: end detectface == " + detectResult);

        paDetectFrame = PAFaceDetectorFrame.getInstance();
        paDetectFrame.setDetectResult(detectResult);
        PFaceDetector.PFace pFace = new PFaceDetector.PFace();
        Bitmap livnessBitmap = null;

        // Zero from detectFace means a face was found; any other code returns null, though that
        // code was already stored in the shared frame.
        if (detectResult == 0) {
            pFaceDetector.getFaceInfo(pFace, 0);
            // The old picture is deleted first so that its existence afterwards shows
            // writeAlignmentPicture produced a new file; otherwise livnessBitmap stays null.
            String imagePath = new File(context.getFilesDir(), "paface.jpg").getAbsolutePath();
            File file = new File(imagePath);
            if (file.exists()) {
                file.delete();
            }
            Log.i("xxx'", "writeAlignmentPicture: START == ");
            pFaceDetector.writeAlignmentPicture(imagePath);
            Log.i("xxx'", "writeAlignmentPicture: END == ");
            if (file.exists()) {
                livnessBitmap = BitmapFactory.decodeFile(imagePath);
            }
            byte[] yuvData = yuvInfo.yuvData;
            pFace.frameWidth = yuvInfo.width;
            pFace.frameHeight = yuvInfo.height;
            pFace.frameRotate = AceFaceUtil.getFrameRotate(yuvInfo.cameraMode, yuvInfo.cameraOri);
            // Copied so that later writes to the caller's buffer do not change the stored frame.
            pFace.frame = Arrays.copyOf(yuvData, yuvData.length);
            // The returned object is the same singleton on every call, so a later successful
            // detection overwrites what earlier callers received.
            paDetectFrame.setEAuthFaceInfo(paDetectFrame, pFace);
            paDetectFrame.setLivnessBitmap(livnessBitmap);
            return paDetectFrame;

        } else {
            return null;
        }

    }

}

/*
 * Image helpers for the detector. getFrameRotate turns camera facing and orientation into a
 * rotation code. getOrginalBitmap and getLivnessHeadImage turn a PFace's stored NV21 frame into an
 * upright bitmap: they JPEG-encode it, decode it and rotate it by the degrees that code stands
 * for. The head image is then cropped around the face box by getBitmapImage.
 */
package pingan.ai.paverify.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.util.Log;

import java.io.ByteArrayOutputStream;

import pingan.ai.paverify.config.AceFaceConfig;
import pingan.ai.paverify.vertify.PFaceDetector;

/**
 * 阿凯人脸识别工具类
 */

public class AceFaceUtil {

    /**
     * 将帧数据转成图片并按帧方向旋转
     */
    public static Bitmap getOrginalBitmap(PFaceDetector.PFace face) {
        int yuvWidth = face.frameWidth;
        int yuvHeight = face.frameHeight;

        Bitmap originalBitmap = null;
        try {
            byte[] temps = face.frame;
            // The frame must be NV21 laid out as frameWidth by frameHeight; a decode failure is
            // printed and leaves the bitmap null, which skips rotation and returns null.
            final YuvImage image = new YuvImage(temps, android.graphics.ImageFormat.NV21, yuvWidth, yuvHeight, null);
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            image.compressToJpeg(new Rect(0, 0, yuvWidth, yuvHeight), 100, stream);
            originalBitmap = BitmapFactory.decodeByteArray(stream.toByteArray(), 0, stream.size());
            stream.close();
        } catch (Exception e) {
            e.printStackTrace();

        }

        // 360 is kept for CV_ROTATE_360 and any unknown code; a full turn leaves the picture as it
        // was.
        float degree = 360f;
        if (face.frameRotate == AceFaceConfig.CV_ROTATE_90_CLOCKWISE) {
            degree = 90f;

        } else if (face.frameRotate == AceFaceConfig.CV_ROTATE_90_COUNTERCLOCKWISE) {
            degree = 270f;

        } else if (face.frameRotate == AceFaceConfig.CV_ROTATE_180) {
            degree = 180f;

        }

        if (originalBitmap != null) {
            originalBitmap = rotateBitmap(originalBitmap, degree);
        }

        Log.i("xxxxx", "getOrginalBitmap: " + originalBitmap);

        return originalBitmap;
    }

    /**
     * 获取旋转后按人脸区域裁剪的头像
     *
     * @param face 相关图片信息
     */
    public static Bitmap getLivnessHeadImage(PFaceDetector.PFace face) {
        Bitmap livnessHeadImage = null;
        int yuvWidth = face.frameWidth;
        int yuvHeight = face.frameHeight;

        try {
            final YuvImage image = new YuvImage(face.frame, android.graphics.ImageFormat.NV21, yuvWidth, yuvHeight, null);
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            image.compressToJpeg(new Rect(0, 0, yuvWidth, yuvHeight), 100, stream);
            livnessHeadImage = BitmapFactory.decodeByteArray(stream.toByteArray(), 0, stream.size());
            stream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Same code-to-degree mapping as getOrginalBitmap: 0 to 90, 2 to 270, 1 to 180, else 360.
        float degress = 360f;
        if (face.frameRotate == AceFaceConfig.CV_ROTATE_90_CLOCKWISE) {
            degress = 90f;
        } else if (face.frameRotate == AceFaceConfig.CV_ROTATE_90_COUNTERCLOCKWISE) {
            degress = 270f;
        } else if (face.frameRotate == AceFaceConfig.CV_ROTATE_180) {
            degress = 180f;
        }
        if (livnessHeadImage != null) {
            livnessHeadImage = rotateBitmap(livnessHeadImage, degress);
        }
        if (livnessHeadImage != null) {
            livnessHeadImage = getBitmapImage(face, livnessHeadImage);
        }
        return livnessHeadImage;
    }

    /**
     * 旋转图片
     */
    public static Bitmap rotateBitmap(Bitmap bitmap, float rotateDegree) {
        if (bitmap == null)
            return null;

        int w = bitmap.getWidth();
        int h = bitmap.getHeight();

        Matrix mtx = new Matrix();
        mtx.setRotate(rotateDegree);
        // createBitmap may hand back the source bitmap itself; that case must skip recycle, which
        // would otherwise destroy the result.
        Bitmap newBM = Bitmap.createBitmap(bitmap, 0, 0, w, h, mtx, false);

        if (newBM.equals(bitmap)) {
            return newBM;
        }
        // The input is recycled, so callers must not use the bitmap they passed in after this
        // call.
        bitmap.recycle();
        return newBM;
    }

    /**
     * Crops a padded head region from an already rotated bitmap. faceW and faceH are used as the
     * right and bottom edges of the box, so w and h below start as those edge coordinates. Returns
     * null for a negative box value, an empty frame or a NullPointerException.
     */
    public static Bitmap getBitmapImage(PFaceDetector.PFace face, Bitmap orbitamp) {
        int bitWidth, bitHeight;
        try {
            int face_x = (int) face.faceX, face_y = (int) face.faceY, face_w = (int) face.faceW, face_h = (int) face.faceH;
            bitWidth = face.frameWidth;
            bitHeight = face.frameHeight;
            // A quarter turn swaps the bitmap's sides, so the clamping bounds swap too; e.g. a
            // 640x480 frame gives bounds 480 wide and 640 high.
            if (face.frameRotate == AceFaceConfig.CV_ROTATE_90_CLOCKWISE || face.frameRotate == AceFaceConfig.CV_ROTATE_90_COUNTERCLOCKWISE) {
                int temp = bitWidth;
                bitWidth = bitHeight;
                bitHeight = temp;
            }

            if (face_x < 0 || face_y < 0 || face_w < 0 || face_h < 0) {
                return null;
            }

            RectF rect = new RectF(face_x, face_y, face_w, face_h);
            byte[] temp = face.frame;
            if (temp.length == 0) {
                return null;
            }

            int x, y, w, h, x2, y2;
            x = (int) rect.left;
            y = (int) rect.top;
            w = (int) rect.width() + x;
            h = (int) rect.height() + y;

            //向左扩展图像
            x = (int) (x - w * 0.45000005f * 0.5);
            x2 = (int) (x + w * 1.45f);
            if (x < 0) {
                x = 0;
            }
            // Example: box 100,100 to 200,200 with bounds 480x640 gives w 200, x 54 and x2 344, so
            // the width is 344 - 54 + 1 = 291; x2 is capped at the last column, 479.
            w = (x2 > bitWidth - 1 ? bitWidth - 1 : x2) - x + 1;

            //向上扩展图像
            y = (int) (y - h * 0.45000005f);
            //高度进行相应扩展
            y2 = (int) (y + h * (0.45000005f * 1.5 + 1.0));
            if (y < 0) {
                y = 0;
            }
            // Continuing the example: y becomes 9 and y2 = 9 + 200 * 1.675 = 344, so h is 336; the
            // box grows more downward than upward.
            h = (y2 > bitHeight - 1 ? bitHeight - 1 : y2) - y + 1;

            // The padded box must lie within orbitamp for createBitmap to accept the crop; only
            // NullPointerException is caught.
            return Bitmap.createBitmap(orbitamp, x, y, w, h);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        return null;
    }


    /**
     * Front and back cameras map 90 and 270 oppositely. Front 270 and back 90 give
     * CV_ROTATE_90_CLOCKWISE, front 90 and back 270 give the counterclockwise code, and 180 gives
     * CV_ROTATE_180 on both. Any other value, including 0, gives CV_ROTATE_360.
     */
    public static int getFrameRotate(int cameraMode, int cameraOri) {
        int frameRotate;
        if (cameraMode == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            switch (cameraOri) {
                case AceFaceConfig.CAMERA_ORIENTATION_270:
                    frameRotate = AceFaceConfig.CV_ROTATE_90_CLOCKWISE; //顺时针旋转90度
                    break;
                case AceFaceConfig.CAMERA_ORIENTATION_90:
                    frameRotate = AceFaceConfig.CV_ROTATE_90_COUNTERCLOCKWISE; //逆时针旋转90度
                    break;
                case AceFaceConfig.CAMERA_ORIENTATION_180:
                    frameRotate = AceFaceConfig.CV_ROTATE_180; // 旋转180度
                    break;
                default:
                    frameRotate = AceFaceConfig.CV_ROTATE_360; //不用旋转
                    break;
            }
        } else {
            switch (cameraOri) {
                case AceFaceConfig.CAMERA_ORIENTATION_90:
                    frameRotate = AceFaceConfig.CV_ROTATE_90_CLOCKWISE; //顺时针旋转90度
                    break;
                case AceFaceConfig.CAMERA_ORIENTATION_270:
                    frameRotate = AceFaceConfig.CV_ROTATE_90_COUNTERCLOCKWISE; //逆时针旋转90度
                    break;
                case AceFaceConfig.CAMERA_ORIENTATION_180:
                    frameRotate = AceFaceConfig.CV_ROTATE_180; // 旋转180度
                    break;
                default:
                    frameRotate = AceFaceConfig.CV_ROTATE_360; //不用旋转
                    break;
            }
        }
        return frameRotate;
    }
}

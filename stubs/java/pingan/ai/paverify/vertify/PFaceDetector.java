/* Stand-in for the face SDK's detector pingan.ai.paverify.vertify.PFaceDetector (an SDK AAR over a native
 * library, not served); a plain stand-in. nativeInitialize reads the licence file license.txt and the two
 * model files from the directory it is given (FileUtil.copyAllModel puts them there from the app's assets).
 * No licence ships and none is made: without it (or without the models) the detector refuses to initialise,
 * and detectFace then answers every frame with NOT_INITIALISED, so no face is ever found. Once initialised,
 * faces are looked for by the platform's android.media.FaceDetector in the NV21 frame; there is no liveness
 * check. */
package pingan.ai.paverify.vertify;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.media.FaceDetector;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class PFaceDetector {

    /** One detected face in its frame (face box in pixels of the frame turned upright). */
    public static class PFace {
        public int frameWidth;
        public int frameHeight;
        public int frameRotate;
        public byte[] frame;
        public float faceX;
        public float faceY;
        public float faceW;
        public float faceH;
    }

    private static final String LICENSE = "license.txt";
    private static final String[] MODELS = {"haarcascade_frontalface_alt.xml", "lock_landmark.dat"};

    private static final int OK = 0;
    private static final int NO_FACE = 1;
    private static final int NOT_INITIALISED = -1;
    private static final int BAD_FRAME = -2;

    private static final float MIN_CONFIDENCE = 0.4f;

    private static PFaceDetector instance;

    private boolean useLive;
    private boolean initialised;
    private Bitmap lastFrame;
    private FaceDetector.Face lastFace;

    private PFaceDetector() {
    }

    public static synchronized PFaceDetector getInstance() {
        if (instance == null) {
            instance = new PFaceDetector();
        }
        return instance;
    }

    public synchronized void nativeUseLive(boolean useLive) {
        this.useLive = useLive;
    }

    public synchronized void nativeClassInit() {
        initialised = false;
        lastFrame = null;
        lastFace = null;
    }

    /** true only when the licence and the model files are in this directory. */
    public synchronized boolean nativeInitialize(String path) {
        initialised = false;
        if (path == null || !readable(new File(path, LICENSE))) {
            return false;
        }
        for (String model : MODELS) {
            if (!readable(new File(path, model))) {
                return false;
            }
        }
        initialised = true;
        return true;
    }

    private static boolean readable(File file) {
        return file.isFile() && file.canRead() && file.length() > 0;
    }

    /**
     * Looks for a face in an NV21 frame; rotate: 0 = 90° clockwise, 1 = 180°, 2 = 90° counter-clockwise,
     * anything else = upright. Returns 0 when a face is found.
     */
    public synchronized int detectFace(byte[] yuv, int rotate, int width, int height, int personLength, int groupLength) {
        lastFace = null;
        lastFrame = null;
        if (!initialised) {
            return NOT_INITIALISED;
        }
        if (yuv == null || width <= 1 || height <= 1 || yuv.length < width * height * 3 / 2) {
            return BAD_FRAME;
        }
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        new YuvImage(yuv, ImageFormat.NV21, width, height, null).compressToJpeg(new Rect(0, 0, width, height), 90, jpeg);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        Bitmap frame = BitmapFactory.decodeByteArray(jpeg.toByteArray(), 0, jpeg.size(), options);
        if (frame == null) {
            return BAD_FRAME;
        }
        float degrees = rotate == 0 ? 90f : rotate == 1 ? 180f : rotate == 2 ? 270f : 0f;
        if (degrees != 0f) {
            Matrix m = new Matrix();
            m.setRotate(degrees);
            frame = Bitmap.createBitmap(frame, 0, 0, frame.getWidth(), frame.getHeight(), m, false);
        }
        // the platform detector wants an RGB_565 bitmap of even width
        int evenWidth = frame.getWidth() & ~1;
        if (evenWidth != frame.getWidth() || frame.getConfig() != Bitmap.Config.RGB_565) {
            frame = Bitmap.createBitmap(frame, 0, 0, evenWidth, frame.getHeight()).copy(Bitmap.Config.RGB_565, false);
        }
        FaceDetector.Face[] faces = new FaceDetector.Face[1];
        int found = new FaceDetector(frame.getWidth(), frame.getHeight(), 1).findFaces(frame, faces);
        if (found < 1 || faces[0] == null) {
            return NO_FACE;
        }
        lastFrame = frame;
        lastFace = faces[0];
        return OK;
    }

    /** Fills in the box of the face found by the last detectFace (the index picks the face; there is one). */
    public synchronized void getFaceInfo(PFace face, int index) {
        Rect box = faceBox();
        if (face == null || box == null) {
            return;
        }
        face.faceX = box.left;
        face.faceY = box.top;
        face.faceW = box.width();
        face.faceH = box.height();
    }

    /** Writes the face found by the last detectFace, cut from its frame, as a JPEG to this path. */
    public synchronized void writeAlignmentPicture(String path) {
        Rect box = faceBox();
        if (box == null || box.isEmpty()) {
            return;
        }
        Bitmap head = Bitmap.createBitmap(lastFrame, box.left, box.top, box.width(), box.height());
        try {
            OutputStream out = new FileOutputStream(path);
            try {
                head.compress(Bitmap.CompressFormat.JPEG, 90, out);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            new File(path).delete();
        }
    }

    /** The last face was found with enough confidence, is big enough and lies wholly in the frame. */
    public synchronized boolean isQualityOk() {
        if (lastFace == null || lastFace.confidence() < MIN_CONFIDENCE) {
            return false;
        }
        Rect box = unclippedBox();
        return box.left >= 0 && box.top >= 0 && box.right <= lastFrame.getWidth() && box.bottom <= lastFrame.getHeight()
                && lastFace.eyesDistance() * 6 >= lastFrame.getWidth();
    }

    /** The head around the eyes: two eye distances wide, two and a half high. */
    private Rect unclippedBox() {
        PointF mid = new PointF();
        lastFace.getMidPoint(mid);
        float eyes = lastFace.eyesDistance();
        return new Rect((int) (mid.x - eyes), (int) (mid.y - eyes), (int) (mid.x + eyes), (int) (mid.y + eyes * 1.5f));
    }

    private Rect faceBox() {
        if (lastFace == null || lastFrame == null) {
            return null;
        }
        Rect box = unclippedBox();
        if (!box.intersect(0, 0, lastFrame.getWidth(), lastFrame.getHeight())) {
            return null;
        }
        return box;
    }
}

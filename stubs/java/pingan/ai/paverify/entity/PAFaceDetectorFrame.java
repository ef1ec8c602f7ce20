/* Stand-in for the face SDK's result frame pingan.ai.paverify.entity.PAFaceDetectorFrame (an SDK AAR, not
 * served): the one shared frame that holds the last detection's result code, the face found and the
 * aligned face picture. */
package pingan.ai.paverify.entity;

import android.graphics.Bitmap;

import pingan.ai.paverify.vertify.PFaceDetector;

public class PAFaceDetectorFrame {

    private static PAFaceDetectorFrame instance;

    private int detectResult;
    private PFaceDetector.PFace faceInfo;
    private Bitmap livnessBitmap;

    public static synchronized PAFaceDetectorFrame getInstance() {
        if (instance == null) {
            instance = new PAFaceDetectorFrame();
        }
        return instance;
    }

    public void setDetectResult(int detectResult) {
        this.detectResult = detectResult;
    }

    /** Stores the face on the given frame. */
    public void setEAuthFaceInfo(PAFaceDetectorFrame frame, PFaceDetector.PFace face) {
        frame.faceInfo = face;
    }

    public void setLivnessBitmap(Bitmap bitmap) {
        this.livnessBitmap = bitmap;
    }

    public Bitmap getLivnessBitmap() {
        return livnessBitmap;
    }
}

/* Stand-in for the face SDK's detector pingan.ai.paverify.vertify.PFaceDetector (an SDK AAR over a native
 * library, not served); a plain stand-in. nativeInitialize is where the SDK checks its licence: no licence
 * ships, none is made, and this stand-in can verify none, so it always refuses to initialise. detectFace then
 * answers every frame with NOT_INITIALISED and no face is ever found, as the code expects of a detector that
 * did not start. */
package pingan.ai.paverify.vertify;

public class PFaceDetector {

    /** One detected face in its frame. */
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

    private static final int NOT_INITIALISED = -1;

    private static PFaceDetector instance;

    private PFaceDetector() {
    }

    public static synchronized PFaceDetector getInstance() {
        if (instance == null) {
            instance = new PFaceDetector();
        }
        return instance;
    }

    public void nativeUseLive(boolean useLive) {
    }

    public void nativeClassInit() {
    }

    /** The licence check: always refused (see the top of this file). */
    public boolean nativeInitialize(String path) {
        return false;
    }

    public int detectFace(byte[] yuv, int rotate, int width, int height, int personLength, int groupLength) {
        return NOT_INITIALISED;
    }

    public void getFaceInfo(PFace face, int index) {
    }

    public void writeAlignmentPicture(String path) {
    }

    public boolean isQualityOk() {
        return false;
    }
}

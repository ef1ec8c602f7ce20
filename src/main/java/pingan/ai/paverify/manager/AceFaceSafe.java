/*
 * Holds a process-wide AceFaceSafe bound to the shared AceFaceContrller and stores an activation
 * code. Its private validateCode re-runs controller initialization with liveness enabled.
 */
package pingan.ai.paverify.manager;

import android.content.Context;
import android.util.Log;

import pingan.ai.paverify.controller.AceFaceContrller;
import pingan.ai.paverify.vertify.PFaceDetector;

public class AceFaceSafe {
    private static AceFaceSafe instance;
    private final Context mContext;
    private AceFaceContrller mFaceControl;  //人脸识别的对象
    private String activeCode;

    /**
     * 获取实例化对象
     */
    public static AceFaceSafe getInstance(Context context) {
        if (instance == null) {
            // Locks on the PFaceDetector class rather than this one, so creation is serialized
            // with any other code that synchronizes on that class.
            synchronized (PFaceDetector.class) {
                if (instance == null) {
                    instance = new AceFaceSafe(context);
                }
            }
        }
        return instance;
    }

    public AceFaceSafe(Context context) {
        Log.i("xxx", "Init PaFaceRegisterManager");
        mContext = context;
        if (mFaceControl == null) {
            mFaceControl = AceFaceContrller.getInstance(mContext);
        }
    }

    public void setCode(String code) {
        this.activeCode = code;
    }

    private void validateCode() {
        mFaceControl.initContrller(mContext, true);
    }
}

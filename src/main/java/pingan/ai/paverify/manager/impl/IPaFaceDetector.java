/*
 * Callback AceFaceManager invokes with each successful face detection frame.
 */
package pingan.ai.paverify.manager.impl;

import pingan.ai.paverify.entity.PAFaceDetectorFrame;

/**
 * 人脸识别监听
 */

public interface IPaFaceDetector {
    void detectSuccess(PAFaceDetectorFrame paFaceDetectorFrame);
}

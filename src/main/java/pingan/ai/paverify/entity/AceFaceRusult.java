/*
 * Serializable container pairing a comparison result (best ID, same-person flag, score) with a
 * liveness result (score and live flags), each nested class carrying an int code.
 */
package pingan.ai.paverify.entity;

import java.io.Serializable;

/**
 * 阿凯人脸识别-结果类
 */

public class AceFaceRusult implements Serializable {
    private recgResult mCompareResult; //比对结果
    private LiveResult mLiveResult;  //活体检测结果

    public static class recgResult implements Serializable {
        public int code;
        public String recgID;  //最佳比对/注册ID
        public boolean isSame;  //当前最佳比对结果是否是同一个人
        public float recgScore;  //当前最佳比对结果分数
        public boolean isRecg;

    }

    public static class LiveResult implements Serializable {
        public int code;
        public float liveScore;  //当前活体检测分数
        public boolean isLive;  //是否活体
        public boolean isAlive;
    }


}

/*
 * Five int constants, JUST through UPPER, numbered 0 to 4 in declaration order.
 */
package pingan.ai.paverify.config;

/**
 * 阿凯人脸之tips
 */

public class AceUserTipsConfig {
    public final static int JUST = 0;
    public final static int RIGHT = 1;
    public final static int LOWER = 2;
    public final static int LEFT = 3;
    public final static int UPPER = 4;

}

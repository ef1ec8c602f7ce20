/*
 * Maps this library's own gravity constants onto android.view.Gravity flags, centring the dialog
 * on the other axis. Callers pass one of TOP, BOTTOM, LEFT, RIGHT or CENTER to parserGravity and
 * get a value they can use as a window or layout gravity.
 */
package com.app.libs.wedgets.dialogbuilder;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Gravity
 */
public final class Gravity {
    /**
     * indicator of the style
     */
    @IntDef({BOTTOM, RIGHT, LEFT, TOP})
    @Retention(RetentionPolicy.SOURCE)
    public @interface GravityMode {
    }

    /**
     * to top
     */
    public static final int TOP = 0x40;
    /**
     * to bottom
     */
    public static final int BOTTOM = 0x02;
    /**
     * center
     */
    public static final int CENTER = 0x04;
    /**
     * to right
     */
    public static final int RIGHT = 0x80;
    /**
     * to left
     */
    public static final int LEFT = 0x20;

    /**
     * Parser the Gravity mode for the given {@link GravityMode}
     *
     * @param gravity Gravity mode
     * @return {@link android.view.Gravity}
     */
    public static int parserGravity(final @GravityMode int gravity) {
        // Matches single values only. For example, TOP (0x40) becomes TOP|CENTER_HORIZONTAL. A
        // combined value such as TOP|LEFT (0x60), or any unknown value like 0, matches no case and
        // falls through to CENTER.
        switch (gravity) {
            case Gravity.TOP:
                return android.view.Gravity.TOP | android.view.Gravity.CENTER_HORIZONTAL;
            case Gravity.CENTER:
                return android.view.Gravity.CENTER;
            case Gravity.BOTTOM:
                return android.view.Gravity.BOTTOM | android.view.Gravity.CENTER_HORIZONTAL;
            case Gravity.LEFT:
                return android.view.Gravity.LEFT | android.view.Gravity.CENTER_VERTICAL;
            case Gravity.RIGHT:
                return android.view.Gravity.RIGHT | android.view.Gravity.CENTER_VERTICAL;
            default:
                return android.view.Gravity.CENTER;
        }
    }
}

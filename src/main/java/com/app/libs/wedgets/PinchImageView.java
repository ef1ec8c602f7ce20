/*
 * Three matrices drive the display: base fits the drawable into the view, user holds the gestures'
 * zoom and pan on top of it, and shown is their product given to setImageMatrix. Gestures change
 * only user; fit rebuilds base when the drawable or view size changes, and apply recombines and
 * clamps after every change.
 */
package com.app.libs.wedgets;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An ImageView for looking at a picture: it fits the picture into the view, two fingers zoom it
 * (1x to 4x), one finger moves a zoomed picture, a double tap toggles 2x / fit, and a single tap
 * is a click.
 */
public class PinchImageView extends ImageView {
    private static final float MAX_SCALE = 4f;

    private final Matrix base = new Matrix();
    private final Matrix user = new Matrix();
    private final Matrix shown = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;

    public PinchImageView(Context context) {
        this(context, null);
    }

    public PinchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // MATRIX scale type makes the view draw with the matrix set in apply.
        super.setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scale = currentScale();
                // Clamps the step so user's scale stays between 1 and MAX_SCALE: at scale 3 a
                // factor of 1.5 is cut to 4/3, ending at 4.
                float factor = Math.max(1f / scale, Math.min(MAX_SCALE / scale, detector.getScaleFactor()));
                user.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                apply();
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                if (currentScale() > 1f) {
                    // dx and dy are the distance scrolled since the last event, so negating them
                    // moves the picture with the finger.
                    user.postTranslate(-dx, -dy);
                    apply();
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Zoomed in: back to fit; otherwise zoom to 2x about the tapped point.
                if (currentScale() > 1f) {
                    user.reset();
                } else {
                    user.postScale(2f, 2f, e.getX(), e.getY());
                }
                apply();
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // Fires only once a double tap is ruled out, then triggers the normal click
                // listener.
                return performClick();
            }
        });
    }

    private float currentScale() {
        // user only ever gets uniform scales and translations, so its X scale is the zoom factor.
        float[] v = new float[9];
        user.getValues(v);
        return v[Matrix.MSCALE_X];
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // Field initialisers have not run yet at that point; onSizeChanged fits the picture later.
        if (user == null) return; // called from the super constructor for android:src
        user.reset();
        fit();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Refits to the new size; user's zoom is kept and re-clamped by apply.
        fit();
    }

    /** Centres the picture and scales it to fit inside the view. */
    private void fit() {
        Drawable d = getDrawable();
        base.reset();
        // Without a measured view or an intrinsic size, base stays identity.
        if (d != null && getWidth() > 0 && getHeight() > 0 && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
            // CENTER keeps the aspect ratio: a 2000x1000 picture in a 1000x1000 view is scaled by
            // 0.5 and moved down 250.
            base.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
                    new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        }
        apply();
    }

    /** Keeps a zoomed picture covering the view where it can, then shows base then user. */
    private void apply() {
        Drawable d = getDrawable();
        shown.set(base);
        shown.postConcat(user);
        if (d != null) {
            RectF r = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            shown.mapRect(r);
            float dx = 0, dy = 0;
            // Smaller than the view: centre it; larger: pull back any gap at an edge, e.g. a left
            // edge at 100 shifts by -100.
            if (r.width() <= getWidth()) dx = getWidth() / 2f - r.centerX();
            else if (r.left > 0) dx = -r.left;
            else if (r.right < getWidth()) dx = getWidth() - r.right;
            if (r.height() <= getHeight()) dy = getHeight() / 2f - r.centerY();
            else if (r.top > 0) dy = -r.top;
            else if (r.bottom < getHeight()) dy = getHeight() - r.bottom;
            if (dx != 0 || dy != 0) {
                // Written back into user so the next gesture starts from the clamped state.
                user.postTranslate(dx, dy);
                shown.postTranslate(dx, dy);
            }
        }
        setImageMatrix(shown);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        // Both detectors see every event; returning true keeps the rest of the gesture coming
        // here.
        return true;
    }
}

/*
 * Clips the ImageView's own drawing to a circle that is rebuilt whenever the view is resized.
 */
package com.elneria.ppt.gardener.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that shows its picture cut to a circle (avatars).
 */
public class RoundedCPImageView extends ImageView {
    private final Path clip = new Path();

    public RoundedCPImageView(Context context) {
        super(context);
    }

    public RoundedCPImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundedCPImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        clip.reset();
        // The circle is centred in the view, with the shorter side as its diameter: 200x100 gives
        // centre (100, 50) and radius 50.
        clip.addCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, Path.Direction.CW);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int save = canvas.save();
        // Before the first size change the path is empty, so the picture is drawn unclipped.
        if (!clip.isEmpty()) canvas.clipPath(clip);
        super.onDraw(canvas);
        // Restoring the saved count keeps the clip from reaching whatever is drawn on the canvas
        // afterwards.
        canvas.restoreToCount(save);
    }
}

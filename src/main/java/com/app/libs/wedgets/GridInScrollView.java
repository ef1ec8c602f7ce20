package com.app.libs.wedgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * A GridView that is as tall as all its rows, for use inside a ScrollView.
 */
public class GridInScrollView extends GridView {

    public GridInScrollView(Context context) {
        super(context);
    }

    public GridInScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GridInScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A huge AT_MOST height makes the grid as tall as all rows; the shift by 2 keeps it within
        // MeasureSpec's size bits.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}

package com.app.libs.wedgets;

import android.content.Context;
import android.util.AttributeSet;

/**
 * AnimatedExpandableListView for use inside a ScrollView: it measures to the full height of its
 * rows, so the ScrollView does the scrolling.
 */
public class ExpandableListInScrollView extends AnimatedExpandableListView {

    public ExpandableListInScrollView(Context context) {
        super(context);
    }

    public ExpandableListInScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExpandableListInScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // AT_MOST with a huge bound makes the list measure all rows of expanded groups; the shift
        // by 2 keeps the size within the bits MeasureSpec leaves beside its mode.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}

/*
 * A ScrollView that lets its children take horizontal swipes: once a gesture drifts sideways far
 * enough, it stops claiming the touch stream for the rest of that gesture. It also never scrolls
 * on its own to bring a focused child on screen.
 */
package com.elneria.ppt.gardener.views;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ScrollView;

public class MyScrollView extends ScrollView {

    private float mPrevX;
    /**
     * The system's scaled touch slop in pixels, read once at construction.
     */
    private int mTouchSlop;
    private boolean intercept;

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        final ViewConfiguration configuration = ViewConfiguration.get(context);
        mTouchSlop = configuration.getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()){
            case MotionEvent.ACTION_DOWN:
                mPrevX = ev.getX();
                // Each new gesture starts out interceptable again, clearing any earlier sideways
                // drag.
                intercept = true;
                break;
            case MotionEvent.ACTION_MOVE:
                float dX = Math.abs(ev.getX() - mPrevX);
                // With a slop of 16 px, a sideways move of more than 26 px from the down point
                // turns interception off until the next ACTION_DOWN.
                if (dX > mTouchSlop + 10){
                    intercept = false;
                }
        }
        // Both must agree, so a drag the ScrollView would claim still goes to the child once the
        // sideways drift passed the threshold.
        return super.onInterceptTouchEvent(ev) && intercept;
    }
    //子view获取焦点时不自动滚动
    @Override
    protected int computeScrollDeltaToGetChildRectOnScreen(Rect rect)
    {
        return 0;
    }
}

/*
 * Expansion uses the plain expandGroup first; the fade is queued with post so it runs after the
 * list has laid out the newly shown rows, and it only reaches rows that are on screen at that
 * moment.
 */
package com.app.libs.wedgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ExpandableListView;

/**
 * ExpandableListView whose groups can open with an animation: the rows of an opened group fade in
 * once they are laid out. Closing takes the rows away at once.
 */
public class AnimatedExpandableListView extends ExpandableListView {

    /**
     * Fade length in milliseconds.
     */
    private static final int ANIMATION_DURATION = 300;

    public AnimatedExpandableListView(Context context) {
        super(context);
    }

    public AnimatedExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnimatedExpandableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public boolean expandGroupWithAnimation(final int groupPos) {
        boolean expanded = expandGroup(groupPos);
        // Run after the pending layout; at this point the group's child rows are not yet views in
        // the list.
        post(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < getChildCount(); i++) {
                    // View child i sits at flat list position firstVisible + i; its packed
                    // position tells child rows from group headers.
                    long packed = getExpandableListPosition(getFirstVisiblePosition() + i);
                    if (getPackedPositionType(packed) == PACKED_POSITION_TYPE_CHILD
                            && getPackedPositionGroup(packed) == groupPos) {
                        View row = getChildAt(i);
                        Animation fadeIn = new AlphaAnimation(0f, 1f);
                        fadeIn.setDuration(ANIMATION_DURATION);
                        row.startAnimation(fadeIn);
                    }
                }
            }
        });
        // Reports expandGroup's result at once, before the fade has run.
        return expanded;
    }

    public boolean collapseGroupWithAnimation(int groupPos) {
        return collapseGroup(groupPos);
    }
}

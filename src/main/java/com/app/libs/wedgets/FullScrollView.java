package com.app.libs.wedgets;

import android.content.Context;
import android.util.AttributeSet;

import com.elneria.ppt.gardener.views.MyScrollView;

/**
 * The scroll view of the player pages, which forward to it the touches their other views leave;
 * it scrolls vertically and leaves sideways drags to its children (see MyScrollView).
 */
public class FullScrollView extends MyScrollView {

    /**
     * Only the XML constructor exists, so it can be made only from a layout.
     */
    public FullScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

package com.app.libs.wedgets;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * The horizontal strip of video cards; a RecyclerView given a horizontal LinearLayoutManager by
 * its screen.
 */
public class HListView extends RecyclerView {

    /**
     * Orientation is not set here; without a layout manager the RecyclerView shows nothing.
     */
    public HListView(Context context) {
        super(context);
    }

    public HListView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public HListView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}

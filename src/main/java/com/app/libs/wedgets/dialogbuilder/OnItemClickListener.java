package com.app.libs.wedgets.dialogbuilder;

import android.view.View;

/**
 * The OnItemClickListener
 *
 */
public interface OnItemClickListener {
    /**
     * This method will be invoked when an item of list was clicked
     *
     * @param masterDialog The MasterDialog which was displayed
     * @param itemView     The view was clicked
     * @param position     The position of view in adapter
     */
    void onItemClick(MasterDialog masterDialog, View itemView, int position);
}

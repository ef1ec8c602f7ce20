/*
 * Callback handed the MasterDialog itself once that dialog is shown.
 */
package com.app.libs.wedgets.dialogbuilder;

/**
 * DialogInterface.OnShowListener with MasterDialog
 *
 */
public interface OnShowListener {
    void onShow(MasterDialog masterDialog);
}

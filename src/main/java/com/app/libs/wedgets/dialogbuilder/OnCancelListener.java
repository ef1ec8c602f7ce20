/*
 * Callback handed the MasterDialog itself when that dialog is cancelled.
 */
package com.app.libs.wedgets.dialogbuilder;

/**
 * DialogInterface.OnCancelListener with MasterDialog
 *
 */
public interface OnCancelListener {
    void onCancel(MasterDialog masterDialog);
}

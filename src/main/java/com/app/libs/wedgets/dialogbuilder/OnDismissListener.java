/*
 * Callback handed the dismissed dialog as an IMasterDialog, not a MasterDialog.
 */
package com.app.libs.wedgets.dialogbuilder;

/**
 * OnDismissListener
 *
 */
public interface OnDismissListener {

    void onDismiss(IMasterDialog masterDialog);
}

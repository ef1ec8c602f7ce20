/*
 * Key-event callback that receives the dialog, the key code and the KeyEvent.
 */
package com.app.libs.wedgets.dialogbuilder;

import android.view.KeyEvent;

/**
 * OnKeyListener
 *
 */
public interface OnKeyListener {
    boolean onKey(IMasterDialog iMasterDialog, int keyCode, KeyEvent event);
}

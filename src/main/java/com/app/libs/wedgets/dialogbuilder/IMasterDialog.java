/*
 * Package-private contract for showing, dismissing and cancelling a dialog, and for reaching its
 * Context.
 */
package com.app.libs.wedgets.dialogbuilder;

import android.content.Context;

/**
 * Basic operation of MasterDialog
 *
 */
interface IMasterDialog {

    void show();

    boolean isShowing();

    void dismiss();

    void cancel();

    Context getContext();

}

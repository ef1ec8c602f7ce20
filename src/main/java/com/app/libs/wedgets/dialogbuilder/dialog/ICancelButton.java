/*
 * Package-private switch for whether a dialog shows its cancel button.
 */
package com.app.libs.wedgets.dialogbuilder.dialog;

interface ICancelButton {

    void setCancelButton(boolean show);

}

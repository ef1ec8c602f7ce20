package com.app.libs.wedgets.dialogbuilder.dialog;

import com.app.libs.wedgets.dialogbuilder.DialogAdapter;

/**
 * Sets the adapter of a list dialog.
 */
interface IAbsListControl {

    /**
     * Implemented by list-style dialogs to supply their item adapter.
     */
    void setAdapter(DialogAdapter adapter);

}

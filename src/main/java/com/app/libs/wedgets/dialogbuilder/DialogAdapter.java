package com.app.libs.wedgets.dialogbuilder;

import android.widget.BaseAdapter;

/**
 * The adapter type a list dialog takes (see dialog.IAbsListControl).
 */
public abstract class DialogAdapter extends BaseAdapter {
}

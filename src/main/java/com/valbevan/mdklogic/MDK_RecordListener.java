/*
 * Callback type for MDK_QueryRecord results, with a handle and result code alongside each
 * MDK_Record.
 */
package com.valbevan.mdklogic;

public interface MDK_RecordListener {
	void onDevInfo(MDK_Record stRecord, int mHandle,   int result);
}

/*
 * No-op record callback: each record passed to onDevInfo is discarded.
 */
package com.valbevan.mdklogic;

public class CMDK_RecordListener implements MDK_RecordListener {
	@Override
	public void onDevInfo(MDK_Record stRecord, int mHandle, int result) {
	}
}

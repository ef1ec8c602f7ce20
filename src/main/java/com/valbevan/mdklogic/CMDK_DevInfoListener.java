/*
 * No-op device callback: each device entry passed to onDevInfo is discarded.
 */
package com.valbevan.mdklogic;

public class CMDK_DevInfoListener implements MDK_DevInfoListener {
	@Override
	public void onDevInfo(MDK_DevInfo stDevInfo, int mHandle, int result) {
	}

}

/*
 * No-op channel callback: each channel entry passed to onDevInfo is discarded.
 */
package com.valbevan.mdklogic;

public class CMDK_ChannelInfoListener implements MDK_ChannelInfoListener {
	@Override
	public void onDevInfo(MDK_ChannelInfo stChannelInfo, int mHandle, int result) {
	}
}

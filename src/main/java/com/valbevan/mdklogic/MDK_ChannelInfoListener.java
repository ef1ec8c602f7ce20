/*
 * Receives channel entries from MDK_QueryDevChannelInfo, each with a handle and result code.
 */
package com.valbevan.mdklogic;

public interface MDK_ChannelInfoListener {
    void onDevInfo(MDK_ChannelInfo stChannelInfo, int mHandle,   int result);
}

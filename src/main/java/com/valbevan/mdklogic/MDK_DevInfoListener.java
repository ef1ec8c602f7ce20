/*
 * Callback type shared by MDK_QueryDevList and MDK_QueryDevInfo, with a handle and result code.
 */
package com.valbevan.mdklogic;

public interface MDK_DevInfoListener {
    void onDevInfo(MDK_DevInfo stDevInfo, int mHandle,   int result);
}

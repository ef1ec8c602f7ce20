/*
 * Receives measurement point entries, each with a handle and result code.
 */
package com.valbevan.mdklogic;

public interface MDK_MeasurePointInfoListener {
    void onDevInfo(MDK_MeasurePointInfo stMeasurePointInfo, int mHandle,   int result);
}

/*
 * Receives readings from MDK_GetMeasurePointValue and MDK_SetMeasurePointValue, with a handle and
 * result code.
 */
package com.valbevan.mdklogic;

public interface MDK_PointValuePairInfoListener {
    void onDevInfo(MDK_PointValuePairInfo stPointValueInfo, int mHandle,   int result);
}

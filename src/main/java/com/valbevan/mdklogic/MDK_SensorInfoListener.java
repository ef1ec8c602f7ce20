/*
 * Receives sensor entries from MDK_QuerySensorList, each with a handle and result code.
 */
package com.valbevan.mdklogic;

public interface MDK_SensorInfoListener {
     void onDevInfo(MDK_SensorInfo stSensorInfo, int mHandle,   int result);
}

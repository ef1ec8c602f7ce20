/*
 * One sensor entry from MDK_QuerySensorList: numeric id, type, subtype and name.
 */
package com.valbevan.mdklogic;

public class MDK_SensorInfo {
	public int sensorId;
    public String szType;
    public String szSubType;
    public String szName;
    public String szReserve;
}

/*
 * One IoT reading for a device channel, holding string, int and float forms of the value plus
 * nValueType and nAlarmType codes.
 */
package com.valbevan.mdklogic;

public class MDK_IotValuePair {
	public String szDeviceId;
	public String szValueName;
	public String szValueUnit;
	public String szValue;
	public int  nValue;
	public float fValue;
	public int  nChannel;
    public int nAlarmType;
    public int nValueType;
    public String szReserve;
}

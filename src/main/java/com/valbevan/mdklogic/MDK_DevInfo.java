/*
 * Device description given to MDK_DevInfoListener by MDK_QueryDevList and MDK_QueryDevInfo:
 * identity, address, and channel and alarm input and output counts.
 */
package com.valbevan.mdklogic;

public class MDK_DevInfo {
	public String szDeviceId;
    public String deviceType;
    public String szManufactroy;
	public String szIP;
	public int nPort;
    public int nChannelNum;
    public int nAlarminNum;
    public int nAlarmoutNum;
    public String szReserve;
}

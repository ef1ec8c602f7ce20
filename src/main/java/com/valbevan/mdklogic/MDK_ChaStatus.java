/*
 * Channel status delivered to MDK_AllTypeListener.onChannelStatus.
 */
package com.valbevan.mdklogic;

public class MDK_ChaStatus {
	public String szDeviceId;
	public String type;
	public int channelId;
	public int status;
}

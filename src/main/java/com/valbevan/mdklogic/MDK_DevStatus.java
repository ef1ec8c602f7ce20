/*
 * Status of one device, passed to MDK_AllTypeListener.onDevStatus.
 */
package com.valbevan.mdklogic;

public class MDK_DevStatus {
	public String szDeviceId;
    public int status;
}

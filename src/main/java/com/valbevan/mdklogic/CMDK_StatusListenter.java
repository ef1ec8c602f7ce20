/*
 * Prints each server type and on/off change from MDK_Init's listener to standard output.
 */
package com.valbevan.mdklogic;

public class CMDK_StatusListenter implements MDK_StatusListener {
	@Override
	public void onStatus(int nSeverType, int nOnOff) {
		System.out.println("Lee-------------cmsdms:" + nSeverType + ",onoff:"
				+ nOnOff);
	}
}

/*
 * Receives MDK status events and ignores them with an empty handler.
 */
package com.renrelia;

import com.valbevan.mdklogic.MDK_StatusListener;

public class InitMdkParams implements MDK_StatusListener{

	@Override
	public void onStatus(int event, int status) {
		
	}
	
}

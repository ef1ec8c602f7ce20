/*
 * Default handler for the push events registered through LogicJni.MDK_SetCallback. Device status,
 * channel status and promotion messages each write one info log line, and the other three events
 * are ignored.
 */
package com.valbevan.mdklogic;

import android.util.Log;

public class CMDK_AllTypeListener implements MDK_AllTypeListener {

	public CMDK_AllTypeListener() {

	}
	
	@Override
	public void onDevStatus(MDK_DevStatus stDevStatus) {
		Log.i("1","设备状态");
	}

	@Override
	public void onChannelStatus(MDK_ChaStatus stChaStatus) {
		Log.i("1","设备状态");

	}

	@Override
	public void onPointValuePairInfo(MDK_PointValuePairInfo stPointValuePairInfo) {

	}

	@Override
	public void onSensorStatus(MDK_SensorStatus stSensorStatus) {

	}

	@Override
	public void onFacePic(MDK_FacePic stFacePic) {

	}

	@Override
	public void onPromotionMessage(int iType, int iMsgLen) {
		Log.i("lee","lee数据");
	}

}

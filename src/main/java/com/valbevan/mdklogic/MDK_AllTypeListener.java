/*
 * Push events set through LogicJni.MDK_SetCallback: device, channel and sensor status, point
 * values, face pictures, and promotion messages, which carry only a type and a length.
 */
package com.valbevan.mdklogic;

public interface MDK_AllTypeListener {

	void onDevStatus(MDK_DevStatus stDevStatus);

	void onChannelStatus(MDK_ChaStatus stChaStatus);

	void onPointValuePairInfo(MDK_PointValuePairInfo stPointValuePairInfo);

	void onSensorStatus(MDK_SensorStatus stSensorStatus);

	void onFacePic(MDK_FacePic stFacePic);

	void onPromotionMessage(int iType, int iMsgLen);
}

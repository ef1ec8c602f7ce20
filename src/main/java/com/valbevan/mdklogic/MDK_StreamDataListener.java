/*
 * Media callbacks set through MDK_SetStreamCallback: undecoded video frames with an explicit
 * length, decoded frames as separate Y, U and V arrays, and audio frames. Each callback carries
 * the play handle, device id and channel.
 */
package com.valbevan.mdklogic;

public interface MDK_StreamDataListener {
	void onStreamData(int dwHandle, String pcDeviceId, int nChannel,
			int nDataType, MDK_VFRAME_INFO stFrameInfo, byte[] pFrameData,
			int nFrameLen);

	void onDecoderYUV(int dwHandle, String pcDeviceId, int nChannel,
			int nDataTYpe, MDK_VFRAME_INFO stYUVFrameInfo,
			byte[] pYBuffer, byte[] pUBuffer, byte[] pVBuffer) throws InterruptedException;
	
	void onRealPlayAudio(int dwHandle, String pcDeviceId, int nChannel,
			int nDataType, MDK_AFRAME_INFO stAudioFrameInfo, byte[] pFrameData);
	
}

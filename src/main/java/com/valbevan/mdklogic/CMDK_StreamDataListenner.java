/*
 * Empty stream handler for LogicJni.MDK_SetStreamCallback. Raw video frames, decoded YUV planes
 * and real-play audio frames arrive here and are dropped. onDecoderYUV leaves out the interface's
 * throws clause, which Java allows for an override.
 */
package com.valbevan.mdklogic;

public class CMDK_StreamDataListenner implements MDK_StreamDataListener {

	public CMDK_StreamDataListenner() {
	}

	@Override
	public void onStreamData(int dwHandle, String pcDeviceId, int nChannel,
			int nDataType, MDK_VFRAME_INFO stVideoFrameInfo, byte[] pFrameData,
			int nFrameLen) {

	}

	@Override
	public void onDecoderYUV(int dwHandle, String pcDeviceId, int nChannel,
			int nDataTYpe, MDK_VFRAME_INFO stYUVFrameInfo, 
			byte[] pYBuffer, byte[] pUBuffer, byte[] pVBuffer) {
	}

	@Override
	public void onRealPlayAudio(int dwHandle, String pcDeviceId, int nChannel,
			int nDataType, MDK_AFRAME_INFO stAudioFrameInfo, byte[] pFrameData) {

	}
}

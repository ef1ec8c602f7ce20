/*
 * Timing of one audio frame handed to onRealPlayAudio.
 */
package com.valbevan.mdklogic;

public class MDK_AFRAME_INFO {
	public  int pts;
    public  int time;
}

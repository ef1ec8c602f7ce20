/*
 * Per-frame video metadata: index, frame and encode type codes, size, fps and timestamps.
 */
package com.valbevan.mdklogic;

public class MDK_VFRAME_INFO {
	public  int  index;
    public  int  frameType;
    public  int  encodeType;
    public  int  width;
    public  int  height;
    public  int  fps;
    public  int  pts;
    public  int  time;
}

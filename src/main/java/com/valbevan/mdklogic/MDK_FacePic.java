/*
 * Face picture event for onFacePic; the picture comes as a string with a separate long size.
 */
package com.valbevan.mdklogic;

public class MDK_FacePic {
	public String szDeviceId;
    public int nChannel;
    public String szFacePic;
    public long nSize;
    public String szReserve;
}

/*
 * One channel's type, number and name, as given to MDK_ChannelInfoListener.
 */
package com.valbevan.mdklogic;

public class MDK_ChannelInfo {
	public int nChlType;
    public int nChlNum;
    public String szChlName;
}

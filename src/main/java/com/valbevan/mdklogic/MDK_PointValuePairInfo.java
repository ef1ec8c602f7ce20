/*
 * Point reading used by onPointValuePairInfo and MDK_PointValuePairInfoListener, carrying the
 * value as string, int and double, with a time string.
 */
package com.valbevan.mdklogic;

public class MDK_PointValuePairInfo {
	public String pointId;
    public String szName;
    public String szUnit;
    public String szValue;
    public String stTime;
    public int    nValue;
    public double fValue;
    public int    nValueType;
    public String szReserve;
}

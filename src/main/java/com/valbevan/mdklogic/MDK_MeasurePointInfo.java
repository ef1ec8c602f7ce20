/*
 * Measurement point description from MDK_QueryMeasurePointList: ids, name, unit, description and
 * value type code.
 */
package com.valbevan.mdklogic;

public class MDK_MeasurePointInfo {
	public String customId;
    public String pointId;
    public String szName;
    public String szUnit;
    public String szDesc;
    public int    nValueType;
    public String szReserve;
}

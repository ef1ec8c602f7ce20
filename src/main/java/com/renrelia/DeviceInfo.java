/*
 * Serializable holder for one device's details, filled from an MDK_DevInfo by setData, with a page
 * number, total count and status set separately through their setters.
 */
package com.renrelia;

import com.valbevan.mdklogic.MDK_DevInfo;

import java.io.Serializable;

public class DeviceInfo implements Serializable{
    /**
     * Empty strings and -1 mark values that setData has not yet filled.
     */
    public String szDeviceId="";
    public String szManufactroy="";
    public int nChannelNum=-1;
    public int nAlarminNum=-1;
    public int nAlarmoutNum=-1;
    public String szIP="";
    public String szReserve="";
    public int nPort=-1;
    public int Pnum;
    public int TotalNum;
    public int Status = -1;
    /**
     * Copies every device field from devInfo, including the private deviceType. Pnum, TotalNum and
     * Status are left as they were.
     */
    public void setData(MDK_DevInfo devInfo)
    {
        szDeviceId=devInfo.szDeviceId;
        szManufactroy=devInfo.szManufactroy;
        nChannelNum=devInfo.nChannelNum;
        nAlarminNum=devInfo.nAlarminNum;
        nAlarmoutNum=devInfo.nAlarmoutNum;
        szIP=devInfo.szIP;
        szReserve=devInfo.szReserve;
        nPort=devInfo.nPort;
        deviceType=devInfo.deviceType;
    }

    public int getPnum() {
        return Pnum;
    }

    public void setPnum(int pnum) {
        Pnum = pnum;
    }

    public int getTotalNum() {
        return TotalNum;
    }

    public void setTotalNum(int totalNum) {
        TotalNum = totalNum;
    }

    public int getStatus() {
        return Status;
    }

    public void setStatus(int status) {
        Status = status;
    }

    private String deviceType = "";

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    /**
     * A fixed serialVersionUID keeps serialized instances readable while the class keeps a
     * compatible set of fields.
     */
    private static final long serialVersionUID = 2838790099397564806L;

}

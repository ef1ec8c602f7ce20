/*
 * Serializable copy of a recording segment's identifying fields, built from an MDK_Record so it
 * can go in an Intent bundle to the playback screen; the empty constructor leaves every field at
 * its default for callers that fill fields themselves.
 */
package com.renrelia;

import com.valbevan.mdklogic.MDK_Record;

import java.io.Serializable;

public class Record implements Serializable{
	
	public String szDeviceId;
	 
	public int nChannel;// 通道号 
	 
    public int source;// 录像来源 
     
    public int type;// 录像类型 
     
    public String name;// 录像名称 
     
    public int length;// 录像长度 
     
    public int ssId; // 存储服务器ID号 
     
    public String disk; // 磁盘号 
     
    public int handle; // 录像句柄
	
	public Record(MDK_Record mRecord) {
		szDeviceId = mRecord.szDeviceId;
		nChannel = mRecord.nChannel;
	    source = mRecord.source;
	    type = mRecord.type;
	    name = mRecord.name;
	    length = mRecord.length;
	    ssId = mRecord.ssId;
	    disk = mRecord.disk;
	    handle = mRecord.handle;
	}
	
	public Record() {
		
	}
}

/*
 * Describes one stored recording: device, channel, source and type codes, start and end times,
 * name, length, ssId, disk and handle. The long constructor builds new MDK_PlayTime objects from
 * the PlayTime arguments. The no-argument constructor leaves every field at its default, for code
 * that fills the fields directly or through the setters. Records are the type given to
 * MDK_RecordListener.onDevInfo, and the type MDK_StartPlayback takes as pRec.
 */
package com.valbevan.mdklogic;

import com.renrelia.PlayTime;

public class MDK_Record {
	public String szDeviceId;
	public int nChannel;
	public int source;
	public int type;
	public MDK_PlayTime startTime ;
	public MDK_PlayTime endTime  ;
	public String name;
	public int length ;
	public int ssId;
	public String disk;
	public int handle;
	
	/**
	 * Argument order differs from field order: length comes first and handle last. startTime and
	 * endTime must be non-null, or the field reads below throw NullPointerException.
	 */
	public MDK_Record(int length, String name, int nChannel,
			int source, String szDeviceId, int type,
			PlayTime startTime, PlayTime endTime, int ssId, String disk, int handle) {
		super();
		this.length = length;
		this.name = name;
		this.nChannel = nChannel;
		this.source = source;
		this.szDeviceId = szDeviceId;
		this.type = type;
		// PlayTime fields are passed as day, hour, minute, month, second, year, so this call must
		// match MDK_PlayTime's parameter order. Later changes to the PlayTime arguments do not
		// reach these new objects.
		this.startTime = new MDK_PlayTime(startTime.day, startTime.hour, startTime.minute, startTime.month, startTime.second, startTime.year);
		this.endTime = new MDK_PlayTime(endTime.day, endTime.hour, endTime.minute, endTime.month, endTime.second, endTime.year);
		this.ssId = ssId;
		this.disk = disk;
		this.handle = handle;
	} 
	
	/**
	 * Leaves startTime and endTime null, so their getters return null until they are set.
	 */
	public MDK_Record() {
		
	}

	public String getSzDeviceId() {
		return szDeviceId;
	}

	public void setSzDeviceId(String szDeviceId) {
		this.szDeviceId = szDeviceId;
	}

	public int getnChannel() {
		return nChannel;
	}

	public void setnChannel(int nChannel) {
		this.nChannel = nChannel;
	}

	public int getSource() {
		return source;
	}

	public void setSource(int source) {
		this.source = source;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public MDK_PlayTime getStartTime() {
		return startTime;
	}

	/**
	 * Stores the given object as is, unlike the long constructor, which builds new MDK_PlayTime
	 * objects.
	 */
	public void setStartTime(MDK_PlayTime startTime) {
		this.startTime = startTime;
	}

	public MDK_PlayTime getEndTime() {
		return endTime;
	}

	public void setEndTime(MDK_PlayTime endTime) {
		this.endTime = endTime;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getLength() {
		return length;
	}

	public void setLength(int length) {
		this.length = length;
	}

	public int getSsId() {
		return ssId;
	}

	public void setSsId(int ssId) {
		this.ssId = ssId;
	}

	public String getDisk() {
		return disk;
	}

	public void setDisk(String disk) {
		this.disk = disk;
	}

	public int getHandle() {
		return handle;
	}

	public void setHandle(int handle) {
		this.handle = handle;
	}
	
}

package com.valbevan.mdklogic;

/**
 * A point in time as the native library reads and writes it; the fields are read by name.
 */
public class MDK_PlayTime {
	public int day;
	public int hour;
	public int minute;
	public int month;
	public int second;
	public int year;

	public MDK_PlayTime() {
	}

	/**
	 * Parameters follow the field order, day first and year last, not the order toString prints.
	 * Swapped int arguments still compile.
	 */
	public MDK_PlayTime(int day, int hour, int minute, int month, int second, int year) {
		this.day = day;
		this.hour = hour;
		this.minute = minute;
		this.month = month;
		this.second = second;
		this.year = year;
	}

	@Override
	public String toString() {
		return String.format("%04d-%02d-%02d %02d:%02d:%02d", year, month, day, hour, minute, second);
	}
}

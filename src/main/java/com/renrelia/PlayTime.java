package com.renrelia;

import java.io.Serializable;

/**
 * Serializable twin of MDK_PlayTime, so a time can be passed in an Intent bundle.
 */
public class PlayTime implements Serializable {
	public int day;
	public int hour;
	public int minute;
	public int month;
	public int second;
	public int year;

	/**
	 * The arguments run day, hour, minute, month, second, year, which is not calendar order.
	 * Swapped values still compile.
	 */
	public PlayTime(int day, int hour, int minute, int month, int second, int year) {
		this.day = day;
		this.hour = hour;
		this.minute = minute;
		this.month = month;
		this.second = second;
		this.year = year;
	}
}

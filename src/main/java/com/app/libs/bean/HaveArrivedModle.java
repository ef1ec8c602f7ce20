/*
 * Holds one attendance record: a name, an id, an attendance type and time, and three integer
 * status flags. It also offers static helpers that format times as clock text. Only
 * getAttendanceTime derives a value, converting the stored seconds through getStrTime2.
 */
package com.app.libs.bean;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class HaveArrivedModle {
    private String name;

    private long id;
    private int attendanceType;
    /**
     * Seconds since the epoch; 0 means no time was recorded.
     */
    private long attendanceTime;

    private int isNotice;
    private int isArrived;
    private int isConfirm;
    public void setName(String name) {
        this.name = name;
    }
    public String getName() {
        return name;
    }
    public void setId(long id) {
        this.id = id;
    }
    public long getId() {
        return id;
    }
    public void setAttendanceType(int type) {
        this.attendanceType = type;
    }
    public int getAttendanceType() {
        return attendanceType;
    }
    public void setAttendanceTime(long attendanceTime) {
        this.attendanceTime = attendanceTime;
    }
    /**
     * Returns null rather than a time for 0; otherwise formats the value as HH:mm:ss. For example,
     * 90 becomes 90000 ms and reads "00:01:30" when the default time zone is UTC.
     */
    public String getAttendanceTime() {
        if (attendanceTime == 0) {
            return null;
        }
        return getStrTime2("" + attendanceTime);
    }
    /**
     * 时间戳转换成字符窜
     */
    public static String getStrTime2(String cc_time) {
        // Input is seconds as decimal text. Long.valueOf throws NumberFormatException for
        // non-numeric text, and the clock value follows the device's default time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
        // 例如：cc_time=1291778220
        long lcc_time = Long.valueOf(cc_time);
        return sdf.format(new Date(lcc_time * 1000L));
    }
    /**
     * 时间戳转换成字符窜
     */
    public static String getStrTime(long cc_time) {
        // Unlike getStrTime2, this takes milliseconds, so the same instant needs a value 1000
        // times larger.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(cc_time);
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
        return sdf.format(calendar.getTime());
    }
    /**
     * Formats milliseconds with any SimpleDateFormat pattern; an invalid pattern throws
     * IllegalArgumentException.
     */
    public String getDateToString(long milSecond, String pattern) {
        Date date = new Date(milSecond);
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        return format.format(date);
    }

    public void setIsNotice(int isNotice) {
        this.isNotice = isNotice;
    }

    public int getIsNotice() {
        return isNotice;
    }

    public void setIsArrived(int isArrived) {
        this.isArrived = isArrived;
    }

    public int getIsArrived() {
        return isArrived;
    }

    public int getIsConfirm() {
        return isConfirm;
    }

    public void setIsConfirm(int isConfirm) {
        this.isConfirm = isConfirm;
    }
}

/*
 * Holds one day's attendance summary: class and school identity, the date as text, and that day's
 * list of attendance periods, all through plain getters and setters. The class fields and the
 * school fields are stored side by side, and nothing here decides which of them a screen shows.
 */
package com.app.libs.bean;

import java.util.List;

/**
 * 考勤首页--一天的考勤汇总：班级（校长为学校）、日期和当天的考勤时段列表
 */
public class ServiceResponse {

    private String className;
    /**
     * The date is kept as the text received, so parse it before comparing days.
     */
    private String currentDate;
    private int classId;
    private int schoolId;
    private String schoolName;
    /**
     * Each element is one attendance period; the list is null until it is set.
     */
    private List<AttendancePeriodDtoList> attendancePeriodDtoList;

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getCurrentDate() {
        return currentDate;
    }

    public void setCurrentDate(String currentDate) {
        this.currentDate = currentDate;
    }

    public int getClassId() {
        return classId;
    }

    public void setClassId(int classId) {
        this.classId = classId;
    }

    public int getSchoolId() {
        return schoolId;
    }

    public void setSchoolId(int schoolId) {
        this.schoolId = schoolId;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }

    public List<AttendancePeriodDtoList> getAttendancePeriodDtoList() {
        return attendancePeriodDtoList;
    }

    public void setAttendancePeriodDtoList(List<AttendancePeriodDtoList> attendancePeriodDtoList) {
        this.attendancePeriodDtoList = attendancePeriodDtoList;
    }
}

/*
 * Serializable bean for one attendance period inside a class summary, holding its time bounds,
 * head counts and ids as plain fields behind getters and setters. Setters store values as given,
 * with no range checks and no cross-field updates. No serialVersionUID is declared, so Java
 * derives one from the class shape, and changing the fields changes it.
 */
package com.app.libs.bean;

import java.io.Serializable;

/**
 * 原生班级出勤汇总--嵌套出勤子项目列表
 */
public class AttendancePeriodDtoList implements Serializable {

    /**
     * classId : 0
     * startSecondOfDay : 0
     * startMinutes : 0
     * endSecondOfDay : 0
     * endMinutes : 0
     * reportOverviewId : 0
     * shouldCome : 0
     * haveArrived : 0
     * startHour : 0
     * endHour : 0
     * isOperate : 0
     * handCount : 0
     * name : null
     * id : 0
     * className : null
     */

    private int classId;
    /**
     * Start time is held twice, as a second-of-day count and as startHour plus startMinutes, and
     * nothing here keeps them in step, so setting one leaves the other unchanged. For example, a
     * start second of 30600 matches hour 8 and minute 30 only if the caller also sets those two
     * fields.
     */
    private int startSecondOfDay;
    private int startMinutes;
    private int endSecondOfDay;
    private int endMinutes;
    private int reportOverviewId;
    /**
     * shouldCome and haveArrived are independent counts, and nothing stops haveArrived from
     * exceeding shouldCome or either one from being negative.
     */
    private int shouldCome;
    private int haveArrived;
    private int startHour;
    private int endHour;
    private int isOperate;
    private int handCount;
    /**
     * Typed as Object, so any value fits and callers must cast it or call toString; it stays null
     * until set.
     */
    private Object name;
    private int id;
    /**
     * Same Object typing as name, so callers need a null check before using it.
     */
    private Object className;

    public int getClassId() {
        return classId;
    }

    public void setClassId(int classId) {
        this.classId = classId;
    }

    public int getStartSecondOfDay() {
        return startSecondOfDay;
    }

    public void setStartSecondOfDay(int startSecondOfDay) {
        this.startSecondOfDay = startSecondOfDay;
    }

    public int getStartMinutes() {
        return startMinutes;
    }

    public void setStartMinutes(int startMinutes) {
        this.startMinutes = startMinutes;
    }

    public int getEndSecondOfDay() {
        return endSecondOfDay;
    }

    public void setEndSecondOfDay(int endSecondOfDay) {
        this.endSecondOfDay = endSecondOfDay;
    }

    public int getEndMinutes() {
        return endMinutes;
    }

    public void setEndMinutes(int endMinutes) {
        this.endMinutes = endMinutes;
    }

    public int getReportOverviewId() {
        return reportOverviewId;
    }

    public void setReportOverviewId(int reportOverviewId) {
        this.reportOverviewId = reportOverviewId;
    }

    public int getShouldCome() {
        return shouldCome;
    }

    public void setShouldCome(int shouldCome) {
        this.shouldCome = shouldCome;
    }

    public int getHaveArrived() {
        return haveArrived;
    }

    public void setHaveArrived(int haveArrived) {
        this.haveArrived = haveArrived;
    }

    public int getStartHour() {
        return startHour;
    }

    public void setStartHour(int startHour) {
        this.startHour = startHour;
    }

    public int getEndHour() {
        return endHour;
    }

    public void setEndHour(int endHour) {
        this.endHour = endHour;
    }

    public int getIsOperate() {
        return isOperate;
    }

    public void setIsOperate(int isOperate) {
        this.isOperate = isOperate;
    }

    public int getHandCount() {
        return handCount;
    }

    public void setHandCount(int handCount) {
        this.handCount = handCount;
    }

    public Object getName() {
        return name;
    }

    public void setName(Object name) {
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public Object getClassName() {
        return className;
    }

    public void setClassName(Object className) {
        this.className = className;
    }
}

/*
 * Holds one published notice: its id, time, title, content, type, read flag, read count, publisher
 * name and label, and a head portrait URL. The JSON constructor fills every field through its
 * setter from the key of the same name, and getFormatTime turns the stored time into display text
 * through TimeZoneUtil. All other members just read or write a field.
 */
package com.app.libs.bean;

import com.app.libs.utils.TimeZoneUtil;

import org.json.JSONObject;

public class PublishModle extends BaseModle {
    private long noticeId;
    private long noticeTime;
    private String noticeTitle;
    private String noticeContent;
    private int noticeType;
    private boolean isRead;
    /**
     * readTimes is an independent count; nothing here keeps it in step with isRead, so
     * setRead(true) leaves it unchanged.
     */
    private int readTimes;
    private String publishUserName;
    private String publishUserLabel;

    public String getNoticeContent() {
        return noticeContent;
    }

    public void setNoticeContent(String noticeContent) {
        this.noticeContent = noticeContent;
    }

    public String getHeadPortraitUrl() {
        return headPortraitUrl;
    }

    public void setHeadPortraitUrl(String headPortraitUrl) {
        this.headPortraitUrl = headPortraitUrl;
    }

    private String headPortraitUrl;
    public PublishModle(){

    }

    /**
     * Every lookup uses an opt method, so a missing key leaves a default instead of throwing: 0
     * for the id, time, type and count, false for the read flag, and an empty string for the text
     * fields. For example, a body {"noticeId":7} yields id 7, time 0 and title "".
     */
    public PublishModle(JSONObject json){

        setNoticeId(json.optLong("noticeId"));
        setNoticeTime(json.optLong("noticeTime"));

        setNoticeTitle(json.optString("noticeTitle"));
        setNoticeType(json.optInt("noticeType"));
        setRead(json.optBoolean("isRead"));
        setPublishUserLabel(json.optString("publishUserLabel"));
        setPublishUserName(json.optString("publishUserName"));
        setReadTimes(json.optInt("readTimes"));
        setNoticeContent(json.optString("noticeContent"));
        setHeadPortraitUrl(json.optString("headPortraitUrl"));
    }

    public String getPublishUserLabel() {
        return publishUserLabel;
    }

    public int getReadTimes() {
        return readTimes;
    }

    public void setReadTimes(int readTimes) {
        this.readTimes = readTimes;
    }

    public void setPublishUserLabel(String publishUserLabel) {
        this.publishUserLabel = publishUserLabel;
    }

    public String getPublishUserName() {
        return publishUserName;
    }

    public void setPublishUserName(String publishUserName) {
        this.publishUserName = publishUserName;
    }

    public boolean isRead() {
        return isRead;
    }

    public void setRead(boolean read) {
        isRead = read;
    }

    public long getNoticeId() {
        return noticeId;
    }

    public void setNoticeId(long noticeId) {
        this.noticeId = noticeId;
    }

    public long getNoticeTime() {
        return noticeTime;
    }
    /**
     * Passes the raw noticeTime, in whatever unit it was stored, to TimeZoneUtil; nothing is
     * cached, so each call formats again and a later setNoticeTime changes the result.
     */
    public String getFormatTime(){
        return TimeZoneUtil.getFormatDateTime(noticeTime);
    }
    public void setNoticeTime(long noticeTime) {
        this.noticeTime = noticeTime;
    }

    public String getNoticeTitle() {
        return noticeTitle;
    }

    public void setNoticeTitle(String noticeTitle) {
        this.noticeTitle = noticeTitle;
    }

    public int getNoticeType() {
        return noticeType;
    }

    public void setNoticeType(int noticeType) {
        this.noticeType = noticeType;
    }
}

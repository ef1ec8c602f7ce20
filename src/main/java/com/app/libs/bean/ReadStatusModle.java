package com.app.libs.bean;

/**
 * One recipient of a notice and whether they have read it. readTime is in seconds and stays null
 * while the notice is unread.
 */
public class ReadStatusModle extends BaseModle {
    private String parentUserName;
    private String studentName;
    /**
     * Boxed, so null marks unread. Multiply by 1000 for milliseconds, e.g. 1500000000 becomes
     * 1500000000000.
     */
    private Long readTime;

    public String getParentUserName() {
        return parentUserName;
    }

    public void setParentUserName(String parentUserName) {
        this.parentUserName = parentUserName;
    }

    public String getStudentName() {
        return studentName;
    }

    public void setStudentName(String studentName) {
        this.studentName = studentName;
    }

    public Long getReadTime() {
        return readTime;
    }

    public void setReadTime(Long readTime) {
        this.readTime = readTime;
    }
}

package com.app.libs.bean;

/**
 * One row of the push-message inbox (bound by fastjson from "serviceResponse"). messageType 1 is a
 * notice, 2 homework, 3 a system message shown in a dialog; time comes already formatted.
 */
public class PushModle extends BaseModle {
    private String title;
    /**
     * A missing type reads as 0, which is none of the three kinds.
     */
    private int messageType;
    private String messageContent;
    private String userNickName;
    /**
     * Shown as sent; not a timestamp to convert.
     */
    private String time;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getMessageType() {
        return messageType;
    }

    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }

    public String getMessageContent() {
        return messageContent;
    }

    public void setMessageContent(String messageContent) {
        this.messageContent = messageContent;
    }

    public String getUserNickName() {
        return userNickName;
    }

    public void setUserNickName(String userNickName) {
        this.userNickName = userNickName;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}

package com.app.libs.bean;

/**
 * A new push message as the polling service gets it: tips is the ticker, title and text the
 * notification's two lines.
 */
public class PushMessageModle extends BaseModle {
    /**
     * Each field stays null when the poll reply does not set it.
     */
    private String tips;
    private String title;
    private String text;

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}

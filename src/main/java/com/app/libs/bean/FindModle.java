package com.app.libs.bean;

/**
 * One entry of the discover tab: title, subtitle and preview image (a relative path is served from
 * the image host).
 */
public class FindModle extends BaseModle {
    private String title;
    private String subTitle;
    private String previewImageUrl;

    public FindModle(String title, String subTitle, String previewImageUrl) {
        this.title = title;
        this.subTitle = subTitle;
        this.previewImageUrl = previewImageUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getPreviewImageUrl() {
        return previewImageUrl;
    }
}

/*
 * Carries one video entry (title, video address, preview image) read from a JSON object, plus a
 * select flag that starts false and changes only through setSelect.
 */
package com.app.libs.bean;

import com.app.libs.comm.ApiConfig;

import org.json.JSONObject;

/**
 * 首页默认视频；select 只在客户端标记当前选中的一项。
 */
public class VideoModle extends BaseModle {
    private String videoTitle;
    private String videoUrl;
    private String previewImageUrl;
    private boolean select;

    /**
     * jsonObject must not be null, because toString on the first line would throw
     * NullPointerException before any field is set; keys that are missing come back as empty
     * strings from optString.
     */
    public VideoModle(JSONObject jsonObject) {
        ApiConfig.log(jsonObject.toString());
        setVideoTitle(jsonObject.optString("videoTitle"));
        setVideoUrl(jsonObject.optString("videoUrl"));
        setPreviewImageUrl(jsonObject.optString("previewImageUrl"));
    }

    public VideoModle() {
    }

    public String getVideoTitle() {
        return videoTitle;
    }

    public void setVideoTitle(String videoTitle) {
        this.videoTitle = videoTitle;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getPreviewImageUrl() {
        return previewImageUrl;
    }

    public void setPreviewImageUrl(String previewImageUrl) {
        this.previewImageUrl = previewImageUrl;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}

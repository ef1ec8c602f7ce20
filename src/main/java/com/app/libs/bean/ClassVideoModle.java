/*
 * Carries one course video's title, teacher names, preview picture and video address, each stored
 * as a string with a plain getter and setter and no checks.
 */
package com.app.libs.bean;

/**
 * 同在课堂的一节课程视频（名师精讲、课堂回放、在线课堂），由 fastjson 按 setter 绑定。
 */
public class ClassVideoModle extends BaseModle {
    private String title;
    private String teachers;
    /**
     * The value is kept exactly as it was set; nothing here turns a relative path into a full
     * address.
     */
    private String previewImg;
    private String video;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTeachers() {
        return teachers;
    }

    public void setTeachers(String teachers) {
        this.teachers = teachers;
    }

    public String getPreviewImg() {
        return previewImg;
    }

    public void setPreviewImg(String previewImg) {
        this.previewImg = previewImg;
    }

    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }
}

/*
 * Holds one article entry (title, intro, preview image, article id, link and publish time) read
 * from a JSON object. It adds display fallbacks: a placeholder for a missing intro and a formatted
 * publish time.
 */
package com.app.libs.bean;

import android.text.TextUtils;

import com.app.libs.comm.ApiConfig;
import com.app.libs.utils.TimeZoneUtil;

import org.json.JSONObject;

public class InfoModle extends BaseModle {
    private String intro;
    private String linkUrl;
    private int articleId;
    private String title;
    private long publishTime;
    private String previewImage;

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public int getArticleId() {
        return articleId;
    }

    public void setArticleId(int articleId) {
        this.articleId = articleId;
    }

    public InfoModle(JSONObject jsonObject) {
        // The whole incoming object goes to the app logger before any field is read.
        ApiConfig.log(jsonObject.toString());
        setTitle(jsonObject.optString("title"));
        setIntro(jsonObject.optString("intro"));
        // The "previewImage" key is exposed through the preImage accessors, not under its JSON
        // name.
        setPreImage(jsonObject.optString("previewImage"));
        setArticleId(jsonObject.optInt("articleId"));
        // optLong gives 0 when the key is absent, and getTime then formats 0 like any other value.
        setPublishTime(jsonObject.optLong("publishTime"));
        setLinkUrl(jsonObject.optString("linkUrl"));
    }

    public InfoModle() {
    }

    public String getIntro() {
        // An empty intro or the literal text "null" yields a fixed placeholder message instead.
        if (TextUtils.isEmpty(intro) || "null".equals(intro)) {
            return "暂无更多介绍";
        }
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getPreImage() {
        return previewImage;
    }

    public void setPreImage(String preImageUrl) {
        this.previewImage = preImageUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getPublishTime() {
        return publishTime;
    }

    /**
     * How publishTime is read, including its unit, is left to TimeZoneUtil.getFormatTime.
     */
    public String getTime() {
        return TimeZoneUtil.getFormatTime(publishTime);
    }

    public void setPublishTime(long publishTime) {
        this.publishTime = publishTime;
    }
}

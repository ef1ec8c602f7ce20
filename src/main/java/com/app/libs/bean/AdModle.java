/*
 * Serializable bean holding one advertisement's fields: duration, link and media URLs, name, type
 * and id, each exposed by a plain getter and setter with no checks.
 */
package com.app.libs.bean;

public class AdModle extends BaseModle {
    /**
     * Boxed types mean unset values read back as null, and unboxing a null getter result into int
     * or long throws NullPointerException.
     */
    private Integer durationTime;
    private String advLinkUrl;
    private String advName;
    private Integer advType;
    private String advUrl;
    private Long id;
    public Integer getDurationTime() {
        return durationTime;
    }

    public void setDurationTime(Integer durationTime) {
        this.durationTime = durationTime;
    }

    public String getAdvLinkUrl() {
        return advLinkUrl;
    }

    public void setAdvLinkUrl(String advLinkUrl) {
        this.advLinkUrl = advLinkUrl;
    }

    public String getAdvName() {
        return advName;
    }

    public void setAdvName(String advName) {
        this.advName = advName;
    }

    public Integer getAdvType() {
        return advType;
    }

    public void setAdvType(Integer advType) {
        this.advType = advType;
    }

    public String getAdvUrl() {
        return advUrl;
    }

    public void setAdvUrl(String advUrl) {
        this.advUrl = advUrl;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }
}

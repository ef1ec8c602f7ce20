/*
 * Holds one points-ledger entry: an entry id, change time, reason, changes and balances for
 * several point kinds, a description and owner ids. Every numeric field is a boxed type, so an
 * unset value is null. There is no JSON constructor, so values arrive only through setters.
 * getChangeTimeStr is the only derived value.
 */
package com.app.libs.bean;

import com.app.libs.utils.TimeZoneUtil;

public class IntegralModle extends BaseModle {

    private Long detailId; // 流水Id
    private Long changeTime; // 变动时间
    private Integer changeReason; // 变动单号
    private Integer storePointChange; // 梓币变动
    private Integer storePointBalance; // 梓币余额
    /**
     * Float, unlike the Integer balances, so this change can carry a fraction.
     */
    private Float cashPointChange; // 红包梓币变动
    private Integer cashPointBalance; // 红包梓币余额
    private Integer drawCashChange;//可提现余额变动
    private Integer drawCashBalance;//提现余额

    public Float getCashPointChange() {
        return cashPointChange;
    }
    public void setCashPointChange(Float cashPointChange) {
        this.cashPointChange = cashPointChange;
    }
    private String description; // 描述

    /**
     * Kept apart from detailId; both are set only through their setters.
     */
    private Long id;
    private Long userId;

    /**
     * Getters return the boxed value as is. Unboxing a null into an int throws
     * NullPointerException, so callers must check before doing that.
     */
    public Integer getStorePointBalance() {
        return storePointBalance;
    }

    public void setStorePointBalance(Integer storePointBalance) {
        this.storePointBalance = storePointBalance;
    }

    public Long getChangeTime() {
        return changeTime;
    }
    /**
     * Returns an empty string instead of null when changeTime is unset. Otherwise
     * TimeZoneUtil.getFormatDateTime formats the value, so the unit it expects applies here.
     */
    public String getChangeTimeStr() {
        String date = "";
        if (changeTime != null) {
            date = TimeZoneUtil.getFormatDateTime(changeTime);
        }
        return date;
    }

    public void setChangeTime(Long changeTime) {
        this.changeTime = changeTime;
    }

    public Integer getStorePointChange() {
        return storePointChange;
    }

    public void setStorePointChange(Integer storePointChange) {
        this.storePointChange = storePointChange;
    }

    public Integer getChangeReason() {
        return changeReason;
    }

    public void setChangeReason(Integer changeReason) {
        this.changeReason = changeReason;
    }

    public Long getDetailId() {
        return detailId;
    }

    public void setDetailId(Long detailId) {
        this.detailId = detailId;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Integer getCashPointBalance() {
        return cashPointBalance;
    }

    public void setCashPointBalance(Integer cashPointBalance) {
        this.cashPointBalance = cashPointBalance;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getDrawCashChange() {
        return drawCashChange;
    }

    public void setDrawCashChange(Integer drawCashChange) {
        this.drawCashChange = drawCashChange;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public Integer getDrawCashBalance() {
        return drawCashBalance;
    }

    public void setDrawCashBalance(Integer drawCashBalance) {
        this.drawCashBalance = drawCashBalance;
    }
}

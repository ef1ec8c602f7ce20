/*
 * Holds one product's name, price, stock, sales count, recommendation text and thumbnail URL, each
 * with a plain getter and setter.
 */
package com.app.libs.bean;

/**
 * 商城商品，由 fastjson 按 setter 绑定。
 */
public class ProductModle extends BaseModle {
    private String productName;
    /**
     * The price is kept as text, so it can be shown exactly as the reply sent it but must be
     * parsed before any arithmetic.
     */
    private String price;
    /**
     * Integer rather than int, so a missing value stays null; unboxing that null throws
     * NullPointerException, so check before comparing or calculating.
     */
    private Integer inventory;
    private Integer salesCount;
    private String recommendedReason;
    private String productThumbnailUrl;

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public Integer getInventory() {
        return inventory;
    }

    public void setInventory(Integer inventory) {
        this.inventory = inventory;
    }

    public Integer getSalesCount() {
        return salesCount;
    }

    public void setSalesCount(Integer salesCount) {
        this.salesCount = salesCount;
    }

    public String getRecommendedReason() {
        return recommendedReason;
    }

    public void setRecommendedReason(String recommendedReason) {
        this.recommendedReason = recommendedReason;
    }

    public String getProductThumbnailUrl() {
        return productThumbnailUrl;
    }

    public void setProductThumbnailUrl(String productThumbnailUrl) {
        this.productThumbnailUrl = productThumbnailUrl;
    }
}

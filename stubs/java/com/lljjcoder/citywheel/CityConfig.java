/* Stand-in for the city picker library com.lljjcoder (not served): the look and the starting choice of
 * the province-city-district picker, made with CityConfig.Builder. Colours are "#RRGGBB" strings, sizes
 * are in sp/dp. */
package com.lljjcoder.citywheel;

import android.content.Context;

public class CityConfig {

    /** What the picker hands back: BASE = the names of province, city and district. */
    public enum CityInfoType {
        BASE
    }

    /** Which wheels the picker shows: PRO_CITY_DIS = province, city and district. */
    public enum WheelType {
        PRO_CITY_DIS
    }

    private final Context context;
    private final String title;
    private final String titleBackgroundColor;
    private final int textSize;
    private final String titleTextColor;
    private final String textColor;
    private final String confirmTextColor;
    private final String cancelTextColor;
    private final String defaultProvince;
    private final String defaultCity;
    private final String defaultDistrict;
    private final int visibleItems;
    private final boolean provinceCyclic;
    private final boolean cityCyclic;
    private final boolean districtCyclic;
    private final int itemPadding;
    private final CityInfoType cityInfoType;
    private final WheelType wheelType;

    private CityConfig(Builder b) {
        context = b.context;
        title = b.title;
        titleBackgroundColor = b.titleBackgroundColor;
        textSize = b.textSize;
        titleTextColor = b.titleTextColor;
        textColor = b.textColor;
        confirmTextColor = b.confirmTextColor;
        cancelTextColor = b.cancelTextColor;
        defaultProvince = b.province;
        defaultCity = b.city;
        defaultDistrict = b.district;
        visibleItems = b.visibleItems;
        provinceCyclic = b.provinceCyclic;
        cityCyclic = b.cityCyclic;
        districtCyclic = b.districtCyclic;
        itemPadding = b.itemPadding;
        cityInfoType = b.cityInfoType;
        wheelType = b.wheelType;
    }

    public Context getContext() {
        return context;
    }

    public String getTitle() {
        return title;
    }

    public String getTitleBackgroundColor() {
        return titleBackgroundColor;
    }

    public int getTextSize() {
        return textSize;
    }

    public String getTitleTextColor() {
        return titleTextColor;
    }

    public String getTextColor() {
        return textColor;
    }

    public String getConfirmTextColor() {
        return confirmTextColor;
    }

    public String getCancelTextColor() {
        return cancelTextColor;
    }

    public String getDefaultProvince() {
        return defaultProvince;
    }

    public String getDefaultCity() {
        return defaultCity;
    }

    public String getDefaultDistrict() {
        return defaultDistrict;
    }

    public int getVisibleItems() {
        return visibleItems;
    }

    public boolean isProvinceCyclic() {
        return provinceCyclic;
    }

    public boolean isCityCyclic() {
        return cityCyclic;
    }

    public boolean isDistrictCyclic() {
        return districtCyclic;
    }

    public int getItemPadding() {
        return itemPadding;
    }

    public CityInfoType getCityInfoType() {
        return cityInfoType;
    }

    public WheelType getWheelType() {
        return wheelType;
    }

    public static class Builder {
        private final Context context;
        private String title = "选择地区";
        private String titleBackgroundColor = "#E9E9E9";
        private int textSize = 18;
        private String titleTextColor = "#585858";
        private String textColor = "#000000";
        private String confirmTextColor = "#0000FF";
        private String cancelTextColor = "#000000";
        private String province;
        private String city;
        private String district;
        private int visibleItems = 5;
        private boolean provinceCyclic = true;
        private boolean cityCyclic = true;
        private boolean districtCyclic = true;
        private int itemPadding = 5;
        private CityInfoType cityInfoType = CityInfoType.BASE;
        private WheelType wheelType = WheelType.PRO_CITY_DIS;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        public Builder titleBackgroundColor(String color) {
            this.titleBackgroundColor = color;
            return this;
        }

        public Builder textSize(int sp) {
            this.textSize = sp;
            return this;
        }

        public Builder titleTextColor(String color) {
            this.titleTextColor = color;
            return this;
        }

        public Builder textColor(String color) {
            this.textColor = color;
            return this;
        }

        public Builder confirTextColor(String color) {
            this.confirmTextColor = color;
            return this;
        }

        public Builder cancelTextColor(String color) {
            this.cancelTextColor = color;
            return this;
        }

        /** The province the wheels start on (by name). */
        public Builder province(String province) {
            this.province = province;
            return this;
        }

        public Builder city(String city) {
            this.city = city;
            return this;
        }

        public Builder district(String district) {
            this.district = district;
            return this;
        }

        public Builder visibleItemsCount(int count) {
            this.visibleItems = count;
            return this;
        }

        public Builder provinceCyclic(boolean cyclic) {
            this.provinceCyclic = cyclic;
            return this;
        }

        public Builder cityCyclic(boolean cyclic) {
            this.cityCyclic = cyclic;
            return this;
        }

        public Builder districtCyclic(boolean cyclic) {
            this.districtCyclic = cyclic;
            return this;
        }

        /** Space above and below each row of the wheels, in dp. */
        public Builder itemPadding(int dp) {
            this.itemPadding = dp;
            return this;
        }

        public Builder setCityInfoType(CityInfoType type) {
            this.cityInfoType = type;
            return this;
        }

        public Builder setCityWheelType(WheelType type) {
            this.wheelType = type;
            return this;
        }

        public CityConfig build() {
            return new CityConfig(this);
        }
    }
}

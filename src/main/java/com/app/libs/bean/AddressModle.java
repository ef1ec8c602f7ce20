/*
 * Holds one address built from a JSONObject: the constructor copies each key through its setter,
 * and the getters and setters are plain field access with no checks.
 */
package com.app.libs.bean;

import org.json.JSONObject;

/**
 * One delivery address of the logged-in user, read from an element of the address list reply.
 */
public class AddressModle extends BaseModle {
    private long id;
    private String receiveUserName;
    private String receiveUserPhone;
    private String deliveryAddress;
    private boolean isDefault;

    /**
     * A missing key gives 0, false or an empty string instead of an exception, so a partial
     * element still yields an object.
     */
    public AddressModle(JSONObject json) {
        setId(json.optLong("id"));
        setReceiveUserName(json.optString("receiveUserName"));
        setReceiveUserPhone(json.optString("receiveUserPhone"));
        setDeliveryAddress(json.optString("deliveryAddress"));
        // The value is read from the key "isDefault"; if that key is missing, the address is not
        // the default.
        setDefault(json.optBoolean("isDefault"));
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getReceiveUserName() {
        return receiveUserName;
    }

    public void setReceiveUserName(String receiveUserName) {
        this.receiveUserName = receiveUserName;
    }

    public String getReceiveUserPhone() {
        return receiveUserPhone;
    }

    public void setReceiveUserPhone(String receiveUserPhone) {
        this.receiveUserPhone = receiveUserPhone;
    }

    public String getDeliveryAddress() {
        return deliveryAddress;
    }

    public void setDeliveryAddress(String deliveryAddress) {
        this.deliveryAddress = deliveryAddress;
    }

    public boolean isDefault() {
        return isDefault;
    }

    public void setDefault(boolean isDefault) {
        this.isDefault = isDefault;
    }
}

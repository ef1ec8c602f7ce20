/*
 * Packet subclass holding a fastjson JSONObject under the property serviceResposne, through a
 * plain getter and setter; null until set.
 */
package com.app.libs.json;

import com.alibaba.fastjson.JSONObject;

public class SimplePacket extends Packet {

    private JSONObject serviceResposne;

    public JSONObject getServiceResposne() {
        return serviceResposne;
    }

    public void setServiceResposne(JSONObject serviceResposne) {
        this.serviceResposne = serviceResposne;
    }

}

/*
 * Holds a name, password, IP address and port for an account, filled either through the setters or
 * from a JSONObject by the one-argument constructor. That constructor uses optString and optInt,
 * so missing keys fall back to their defaults instead of throwing, and the port becomes 0 when
 * absent.
 */
package com.renrelia;

import com.app.libs.bean.BaseModle;

import org.json.JSONObject;

public class ZhiNuoAccountDto extends BaseModle {


    private String znName, znPassword, ip;
    private int port;

    public String getZnPassword() {
        return znPassword;
    }

    public void setZnPassword(String znPassword) {
        this.znPassword = znPassword;
    }

    public String getZnName() {
        return znName;
    }

    public void setZnName(String znName) {
        this.znName = znName;
    }

    public ZhiNuoAccountDto(JSONObject ob) {
        setZnName(ob.optString("znName"));
        setZnPassword(ob.optString("znPassword"));
        setIp(ob.optString("ip"));
        setPort(ob.optInt("port"));
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public ZhiNuoAccountDto() {
    }
}

/*
 * Serializable bean with an int status and an ErrorModle error, each with a plain getter and
 * setter; before any set, status reads 0 and error reads null.
 */
package com.app.libs.json;

import com.app.libs.bean.ErrorModle;

import java.io.Serializable;

/**
 * fastjson 解析用的应答外壳：status 为 1 成功，否则看 error。子类加上各自的 serviceResponse。
 */
public class Packet implements Serializable {
    private int status;
    private ErrorModle error;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public ErrorModle getError() {
        return error;
    }

    public void setError(ErrorModle error) {
        this.error = error;
    }
}

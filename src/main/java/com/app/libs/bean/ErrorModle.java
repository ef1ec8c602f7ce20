/*
 * Holds an error's numeric code and message with plain getters and setters; the class gives no
 * meaning to any code itself.
 */
package com.app.libs.bean;

/**
 * 应答中的 error 对象：{"code":..,"message":..}，code 701 为登录失效。
 */
public class ErrorModle extends BaseModle {
    private int code;
    private String message;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}

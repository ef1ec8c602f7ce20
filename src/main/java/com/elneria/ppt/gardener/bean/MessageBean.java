/*
 * Public type and message pair; the no-arg constructor leaves type 0 and message null.
 */
package com.elneria.ppt.gardener.bean;

public class MessageBean {
    public int type;
    public String message;

    public MessageBean( int type,String message) {
        this.message = message;
        this.type = type;
    }

    public MessageBean() {
    }
}

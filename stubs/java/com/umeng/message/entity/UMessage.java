/* Stand-in for the Umeng push SDK (com.umeng.message.entity.UMessage), which is not served: a push message. */
package com.umeng.message.entity;

public class UMessage {
    public String title;
    public String text;
    public String ticker;
    public String custom;
    public int builder_id;
}

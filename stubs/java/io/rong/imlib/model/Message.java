/* Stand-in for the RongCloud IM library (io.rong.imlib.model.Message), which is not served: one text message
 * of a conversation with its sender and the time it was sent. */
package io.rong.imlib.model;

public class Message {
    private final String senderUserId;
    private final String text;
    private final long sentTime;

    public Message(String senderUserId, String text, long sentTime) {
        this.senderUserId = senderUserId;
        this.text = text;
        this.sentTime = sentTime;
    }

    public String getText() {
        return text;
    }

    public long getSentTime() {
        return sentTime;
    }
}

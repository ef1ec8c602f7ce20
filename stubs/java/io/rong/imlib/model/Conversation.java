/* Stand-in for the RongCloud IM library (io.rong.imlib.model.Conversation), which is not served: a conversation
 * with its type. */
package io.rong.imlib.model;

public class Conversation {
    private ConversationType conversationType;

    public ConversationType getConversationType() {
        return conversationType;
    }

    public void setConversationType(ConversationType conversationType) {
        this.conversationType = conversationType;
    }

    public enum ConversationType {
        PRIVATE, DISCUSSION, GROUP, CHATROOM, CUSTOMER_SERVICE, SYSTEM
    }
}

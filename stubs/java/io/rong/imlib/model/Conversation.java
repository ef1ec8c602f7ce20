/* Stand-in for the RongCloud IM library (io.rong.imlib.model.Conversation), which is not served: a conversation
 * of one type with one target (a user or a group), its title and the messages sent in it while the app runs. */
package io.rong.imlib.model;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class Conversation {
    private ConversationType conversationType;
    private String targetId;
    private String conversationTitle;
    private final List<Message> messages = new ArrayList<Message>();

    public ConversationType getConversationType() {
        return conversationType;
    }

    public void setConversationType(ConversationType conversationType) {
        this.conversationType = conversationType;
    }

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public String getConversationTitle() {
        return conversationTitle;
    }

    public void setConversationTitle(String conversationTitle) {
        this.conversationTitle = conversationTitle;
    }

    /** The messages, oldest first. */
    public List<Message> getMessages() {
        return messages;
    }

    /** The newest message, or null. */
    public Message getLatestMessage() {
        return messages.isEmpty() ? null : messages.get(messages.size() - 1);
    }

    public enum ConversationType {
        NONE, PRIVATE, DISCUSSION, GROUP, CHATROOM, CUSTOMER_SERVICE, SYSTEM, PUBLIC_SERVICE;

        /** The type's name as conversation addresses write it (rong://host/conversation/private). */
        public String getName() {
            return name().toLowerCase(Locale.US);
        }
    }
}

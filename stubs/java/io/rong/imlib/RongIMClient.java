/* Stand-in for the RongCloud IM library (io.rong.imlib.RongIMClient), which is not served. There is no IM
 * server here: connect() takes the token as the connection's identity (an empty token is refused as incorrect),
 * conversations and their messages live in memory while the app runs (newest first), a message is sent only
 * while connected, clearConversations() empties those of the given types, and disconnect() ends the connection.
 * init() starts a new run of the app: not connected, no conversations. */
package io.rong.imlib;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

public class RongIMClient {
    private static RongIMClient instance;

    private ConnectionStatusListener.ConnectionStatus status = ConnectionStatusListener.ConnectionStatus.DISCONNECTED;
    private String currentUserId;
    private final List<Conversation> conversations = new ArrayList<Conversation>();

    public static synchronized void init(Context context) {
        instance = new RongIMClient();
    }

    public static synchronized RongIMClient getInstance() {
        if (instance == null) {
            instance = new RongIMClient();
        }
        return instance;
    }

    /**
     * The callback runs inside this call, before it returns, and onError is never called.
     * RongCloud instead connects to its server and answers through the callback later.
     */
    public static RongIMClient connect(String token, ConnectCallback callback) {
        RongIMClient client = getInstance();
        if (TextUtils.isEmpty(token)) {
            client.status = ConnectionStatusListener.ConnectionStatus.TOKEN_INCORRECT;
            if (callback != null) {
                callback.onTokenIncorrect();
            }
            return client;
        }
        client.status = ConnectionStatusListener.ConnectionStatus.CONNECTED;
        client.currentUserId = token;
        if (callback != null) {
            callback.onSuccess(token);
        }
        return client;
    }

    /** Ends the connection; the conversations stay. */
    public void disconnect() {
        status = ConnectionStatusListener.ConnectionStatus.DISCONNECTED;
        currentUserId = null;
    }

    public ConnectionStatusListener.ConnectionStatus getCurrentConnectionStatus() {
        return status;
    }

    /** The conversations of the given types, the one with the newest message first. */
    public List<Conversation> getConversationList(Conversation.ConversationType... types) {
        List<Conversation.ConversationType> list = Arrays.asList(types);
        List<Conversation> out = new ArrayList<Conversation>();
        for (Conversation c : conversations) {
            if (list.contains(c.getConversationType())) {
                out.add(c);
            }
        }
        return out;
    }

    /** The conversation with that target, or null when nothing was sent in it yet. */
    public Conversation getConversation(Conversation.ConversationType type, String targetId) {
        for (Conversation c : conversations) {
            if (c.getConversationType() == type && c.getTargetId().equals(targetId)) {
                return c;
            }
        }
        return null;
    }

    /**
     * Sends a text message as the connected user into the conversation with that target, which is opened (with
     * the title) by its first message and moves to the top of the list. False when not connected.
     */
    public boolean sendMessage(Conversation.ConversationType type, String targetId, String title, String text) {
        if (status != ConnectionStatusListener.ConnectionStatus.CONNECTED) {
            return false;
        }
        Conversation c = getConversation(type, targetId);
        if (c == null) {
            c = new Conversation();
            c.setConversationType(type);
            c.setTargetId(targetId);
        } else {
            conversations.remove(c);
        }
        if (!TextUtils.isEmpty(title)) {
            c.setConversationTitle(title);
        }
        c.getMessages().add(new Message(currentUserId, text, System.currentTimeMillis()));
        conversations.add(0, c);
        return true;
    }

    public boolean clearConversations(Conversation.ConversationType... types) {
        List<Conversation.ConversationType> list = Arrays.asList(types);
        for (Iterator<Conversation> it = conversations.iterator(); it.hasNext(); ) {
            if (list.contains(it.next().getConversationType())) {
                it.remove();
            }
        }
        return true;
    }

    public enum ErrorCode {
        RC_NET_UNAVAILABLE, RC_CONN_USER_OR_PASSWD_ERROR, UNKNOWN
    }

    public static abstract class ConnectCallback {
        public abstract void onTokenIncorrect();

        public abstract void onSuccess(String userId);

        public abstract void onError(ErrorCode errorCode);
    }

    public interface ConnectionStatusListener {
        enum ConnectionStatus {
            CONNECTED, CONNECTING, DISCONNECTED, NETWORK_UNAVAILABLE, TOKEN_INCORRECT, KICKED_OFFLINE_BY_OTHER_CLIENT
        }
    }
}

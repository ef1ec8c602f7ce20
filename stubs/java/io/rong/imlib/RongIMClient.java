/* Stand-in for the RongCloud IM library (io.rong.imlib.RongIMClient), which is not served. There is no IM
 * server here: connect() takes the token as the connection's identity (an empty token is refused as incorrect),
 * conversations live in memory and clearConversations() empties those of the given types. */
package io.rong.imlib;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import io.rong.imlib.model.Conversation;

public class RongIMClient {
    private static RongIMClient instance;

    private ConnectionStatusListener.ConnectionStatus status = ConnectionStatusListener.ConnectionStatus.DISCONNECTED;
    private final List<Conversation> conversations = new ArrayList<Conversation>();

    public static synchronized RongIMClient getInstance() {
        if (instance == null) {
            instance = new RongIMClient();
        }
        return instance;
    }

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
        if (callback != null) {
            callback.onSuccess(token);
        }
        return client;
    }

    public ConnectionStatusListener.ConnectionStatus getCurrentConnectionStatus() {
        return status;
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

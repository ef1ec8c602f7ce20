/* Stand-in for the RongCloud IM kit (io.rong.imkit.RongIM), which is not served. There is no IM server here:
 * init() has nothing to set up, connect() takes the token as the connection's identity (an empty token is refused
 * as incorrect) and marks the client connected; the connection status is the one the client keeps. */
package io.rong.imkit;

import android.content.Context;

import io.rong.imlib.RongIMClient;

public class RongIM {
    private static RongIM instance;

    public static void init(Context ctx) {
    }

    public static synchronized RongIM getInstance() {
        if (instance == null) {
            instance = new RongIM();
        }
        return instance;
    }

    public static RongIMClient connect(String token, RongIMClient.ConnectCallback callback) {
        return RongIMClient.connect(token, callback);
    }

    public RongIMClient.ConnectionStatusListener.ConnectionStatus getCurrentConnectionStatus() {
        return RongIMClient.getInstance().getCurrentConnectionStatus();
    }
}

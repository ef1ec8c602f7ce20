/* Stand-in for the RongCloud IM kit (io.rong.imkit.RongIM), which is not served. There is no IM server here:
 * init() starts the client afresh for this run of the app, connect() takes the token as the connection's
 * identity (an empty token is refused as incorrect) and marks the client connected; the connection status is the
 * one the client keeps. A chat is opened as the kit does it: an ACTION_VIEW of
 * rong://<package>/conversation/<type>?targetId=..&title=.., which the app's manifest routes to its conversation
 * screen. The app's user-info provider names the users. */
package io.rong.imkit;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

public class RongIM {
    private static RongIM instance;
    private static UserInfoProvider userInfoProvider;

    public static void init(Context ctx) {
        RongIMClient.init(ctx);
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

    /** The provider the kit asks for a user's name (no cache is kept here, so isCacheUserInfo changes nothing). */
    public static void setUserInfoProvider(UserInfoProvider provider, boolean isCacheUserInfo) {
        userInfoProvider = provider;
    }

    /** The user info the app's provider gives for that id, or null. */
    public static UserInfo findUserInfo(String userId) {
        return userInfoProvider == null ? null : userInfoProvider.getUserInfo(userId);
    }

    public RongIMClient getRongIMClient() {
        return RongIMClient.getInstance();
    }

    public RongIMClient.ConnectionStatusListener.ConnectionStatus getCurrentConnectionStatus() {
        return RongIMClient.getInstance().getCurrentConnectionStatus();
    }

    public void startPrivateChat(Context context, String targetUserId, String title) {
        startConversation(context, Conversation.ConversationType.PRIVATE, targetUserId, title);
    }

    public void startGroupChat(Context context, String targetGroupId, String title) {
        startConversation(context, Conversation.ConversationType.GROUP, targetGroupId, title);
    }

    public void startConversation(Context context, Conversation.ConversationType type, String targetId, String title) {
        Uri.Builder uri = Uri.parse("rong://" + context.getApplicationInfo().packageName).buildUpon()
                .appendPath("conversation").appendPath(type.getName())
                .appendQueryParameter("targetId", targetId);
        if (title != null) {
            uri.appendQueryParameter("title", title);
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, uri.build());
        intent.setPackage(context.getPackageName());
        context.startActivity(intent);
    }

    /** What the app gives the kit to name a chat user. */
    public interface UserInfoProvider {
        UserInfo getUserInfo(String userId);
    }
}

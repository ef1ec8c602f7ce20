/*
 * Hosts a chat screen opened through a URI. It has a back button that finishes the activity and a
 * title bar that starts with a default chat title. getIntentData reads targetId and targetIds from
 * the URI query and the conversation type from the URI's last path segment. setChatTitle then
 * replaces the title with the private contact's name, or with a group name found in
 * ChatMainActivity's static contact data.
 */
package com.elneria.ppt.gardener.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.app.libs.bean.ContactGroup;
import com.app.libs.bean.ContactModle;
import com.app.libs.comm.BaseActivity;
import com.elneria.ppt.gardener.R;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

import java.util.Locale;

public class ChatConversationActivity extends BaseActivity {

    private TextView bar_title_txt;
    private String mTargetId;
    private String mTargetIds;
    private Conversation.ConversationType mConversationType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_conversation);
        findViewById(R.id.bar_img_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        bar_title_txt = (TextView) findViewById(R.id.bar_title_txt);
        setTitle1("聊天");
        getIntentData();
    }

    public void setTitle1(String title) {
        // Prefixing an empty string turns a null title into the text "null" instead of passing
        // null.
        bar_title_txt.setText("" + title);
    }

    private void getIntentData() {
        Intent intent = getIntent();

        // The intent must carry a data URI, and each query parameter is null when it is absent.
        mTargetId = intent.getData().getQueryParameter("targetId");
        mTargetIds = intent.getData().getQueryParameter("targetIds");

        //会话类型取自 URI 的最后一段
        mConversationType = Conversation.ConversationType.valueOf(intent.getData().getLastPathSegment().toUpperCase(Locale.getDefault()));
        setChatTitle(mConversationType, mTargetId);
    }

    private void setChatTitle(Conversation.ConversationType type, String target) {
        if (type == null) {
            return;
        }
        // No title lookup happens until RongIM and its client both exist.
        if (RongIM.getInstance() == null || RongIM.getInstance().getRongIMClient() == null) {
            return;
        }
        // Only private and group chats get a title, a group's only while the contact list is held; other
        // types keep the default set in onCreate.
        if (type.equals(Conversation.ConversationType.PRIVATE)) {
            UserInfo userInfo = ChatMainActivity.findUserById(target);
            if (userInfo != null) {
                setTitle1(userInfo.getName());
            }
        } else if (type.equals(Conversation.ConversationType.GROUP) && ChatMainActivity.groupContacts != null) {
            setTitle1(getGroupName());
        }
    }

    private String getGroupName() {
        // Checks the members of every group for one whose getRyUserId equals mTargetId and takes
        // that member's nick name. The break leaves only the inner loop, so a match in a later
        // group overrides an earlier one, and null is returned when nothing matches.
        String groupName = null;
        for (ContactGroup contactGroup : ChatMainActivity.groupContacts) {
            if (contactGroup != null) {
                for (ContactModle contact : contactGroup.getMembers()) {
                    if (contact != null && mTargetId != null && mTargetId.equals(contact.getRyUserId())) {
                        groupName = contact.getNickName();
                        break;
                    }
                }
            }
        }
        return groupName;
    }
}

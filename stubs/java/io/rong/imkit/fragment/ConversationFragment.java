/* Stand-in for the RongCloud IM kit (io.rong.imkit.fragment.ConversationFragment), which is not served: the
 * message pane that a conversation screen's layout holds. It reads the conversation from its activity's address
 * (rong://<package>/conversation/<type>?targetId=..&title=..), lists the messages kept in the running app and
 * sends the typed text as a new message (refused while the client is not connected). */
package io.rong.imkit.fragment;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

/**
 * Unlike the kit's message pane, which shows incoming messages as they arrive along with each
 * sender's portrait and name, this pane lists only the messages kept in memory. Each one is a
 * plain row of send time and text, and the list is reread only when the view is built and after
 * each send from here.
 */
public class ConversationFragment extends Fragment {
    private Conversation.ConversationType type;
    private String targetId;
    private String title;
    private ArrayAdapter<String> adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Uri uri = getActivity().getIntent().getData();
        if (uri != null) {
            type = Conversation.ConversationType.valueOf(uri.getLastPathSegment().toUpperCase(Locale.US));
            targetId = uri.getQueryParameter("targetId");
            title = uri.getQueryParameter("title");
        }
        Context ctx = inflater.getContext();
        LinearLayout root = new LinearLayout(ctx);
        root.setOrientation(LinearLayout.VERTICAL);
        ListView messages = new ListView(ctx);
        messages.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
        adapter = new ArrayAdapter<String>(ctx, android.R.layout.simple_list_item_1, new ArrayList<String>());
        messages.setAdapter(adapter);
        root.addView(messages, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));

        LinearLayout inputBar = new LinearLayout(ctx);
        final EditText input = new EditText(ctx);
        Button send = new Button(ctx);
        send.setText("发送");
        inputBar.addView(input, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        inputBar.addView(send);
        root.addView(inputBar);
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = input.getText().toString().trim();
                if (TextUtils.isEmpty(text) || type == null) {
                    return;
                }
                if (RongIMClient.getInstance().sendMessage(type, targetId, title, text)) {
                    input.setText("");
                    refresh();
                } else {
                    Toast.makeText(getActivity(), "未连接聊天服务器", Toast.LENGTH_SHORT).show();
                }
            }
        });
        refresh();
        return root;
    }

    private void refresh() {
        adapter.clear();
        Conversation c = type == null ? null : RongIMClient.getInstance().getConversation(type, targetId);
        if (c != null) {
            SimpleDateFormat format = new SimpleDateFormat("HH:mm", Locale.getDefault());
            for (Message m : c.getMessages()) {
                adapter.add(format.format(new Date(m.getSentTime())) + "  " + m.getText());
            }
        }
    }
}

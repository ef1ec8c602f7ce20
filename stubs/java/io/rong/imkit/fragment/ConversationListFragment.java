/* Stand-in for the RongCloud IM kit (io.rong.imkit.fragment.ConversationListFragment), which is not served: the
 * list of the conversations kept in the running app, of the types that the address given by setUri() names as
 * query parameters (rong://<package>/conversationlist?private=false&group=false...), the newest first. A row
 * shows the conversation's name (the app's user info for a private chat, else the title it was opened with) and
 * its last message; tapping it opens the conversation. The list is read again each time it is shown. */
package io.rong.imkit.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

public class ConversationListFragment extends Fragment {
    private Uri uri;
    private ListView listView;
    private ArrayAdapter<Conversation> adapter;

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        listView = new ListView(inflater.getContext());
        adapter = new ArrayAdapter<Conversation>(inflater.getContext(), android.R.layout.simple_list_item_2,
                android.R.id.text1, new ArrayList<Conversation>()) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View row = super.getView(position, convertView, parent);
                Conversation c = getItem(position);
                ((TextView) row.findViewById(android.R.id.text1)).setText(nameOf(c));
                Message last = c.getLatestMessage();
                ((TextView) row.findViewById(android.R.id.text2)).setText(last == null ? "" : last.getText());
                return row;
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Conversation c = adapter.getItem(position);
                RongIM.getInstance().startConversation(getActivity(), c.getConversationType(), c.getTargetId(), nameOf(c));
            }
        });
        return listView;
    }

    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            refresh();
        }
    }

    private void refresh() {
        if (adapter == null) {
            return;
        }
        adapter.clear();
        adapter.addAll(RongIMClient.getInstance().getConversationList(shownTypes()));
    }

    /** The types whose names the address gives as query parameters. */
    private Conversation.ConversationType[] shownTypes() {
        List<Conversation.ConversationType> types = new ArrayList<Conversation.ConversationType>();
        for (Conversation.ConversationType type : Conversation.ConversationType.values()) {
            if (uri != null && uri.getQueryParameter(type.getName()) != null) {
                types.add(type);
            }
        }
        return types.toArray(new Conversation.ConversationType[types.size()]);
    }

    private static String nameOf(Conversation c) {
        if (c.getConversationType() == Conversation.ConversationType.PRIVATE) {
            UserInfo info = RongIM.findUserInfo(c.getTargetId());
            if (info != null) {
                return info.getName();
            }
        }
        return c.getConversationTitle() != null ? c.getConversationTitle() : c.getTargetId();
    }
}

/*
 * Shows the user's chat contacts as a grouped list with every group open, and opens a RongIM
 * conversation when a contact is tapped. onCreate builds the list over the static groupContacts
 * list and then requests contacts through PPTApi. handlerContacts parses the reply with
 * ContactListJson, replaces the list's contents in place and calls notifyChanged. The adapter
 * holds this same list object, so the new contacts appear because the list is refilled rather than
 * reassigned.
 */
package com.elneria.ppt.gardener.activity.chat;

import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;

import com.app.libs.bean.ContactGroup;
import com.app.libs.bean.ContactModle;
import com.app.libs.comm.ApiConfig;
import com.app.libs.comm.BaseActivity;
import com.app.libs.http.PPTApi;
import com.app.libs.json.ContactListJson;
import com.elneria.ppt.gardener.R;
import com.elneria.ppt.gardener.adapter.ContactListAdapter;
import com.elneria.ppt.gardener.fragment.ChatsFragment;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import io.rong.imkit.RongIM;

import java.util.ArrayList;
import java.util.List;

public class ChatListActivity extends BaseActivity {
	protected static final String ARG_INDEX = "index";
	private ContactListAdapter adapter;
	private ExpandableListView mContactList;
	/**
	 * Created anew in each initview call; the adapter keeps a reference to this exact list, so
	 * later updates must change its contents, not replace it.
	 */
	public static List<ContactGroup> groupContacts;
	protected int mIndex;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		this.setContentView(R.layout.activity_chat_list);
		setTitle("联系人", true);
		initview();
		PPTApi.getChatContacts(handlerContacts);
	}

	private void initview() {
		groupContacts = new ArrayList<ContactGroup>();
		mContactList = (ExpandableListView) findViewById(R.id.chat_contact_body_list_box_list);
		mContactList.setGroupIndicator(null);
		mContactList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				// Returning true consumes the group tap, so the default expand/collapse never runs
				// and groups stay open as notifyChanged left them.
				return true;
			}
		});
		adapter = new ContactListAdapter(this, groupContacts);
		mContactList.setAdapter(adapter);
		mContactList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {

				ContactGroup group = (ContactGroup) adapter
						.getGroup(groupPosition);
				ContactModle data = (ContactModle) adapter.getChild(
						groupPosition, childPosition);
				// A group whose type is 1 holds group conversations, so the child's RongIM id
				// opens a group chat; every other group type opens a private chat with that id.
				if (group.getGroupType() == 1) {
					if (data != null) {
						RongIM.getInstance().startGroupChat(ChatListActivity.this, data.getRyUserId(), data.getNickName());
					}
				} else {
					if (data != null) {
						RongIM.getInstance().startPrivateChat(ChatListActivity.this, data.getRyUserId(), data.getNickName());
					}
				}

				return true;
			}
		});
		notifyChanged();
	}

	/**
	 * Refreshes the rows, then expands every group, because ExpandableListView shows new groups
	 * collapsed. The adapter null check covers calls made before initview has built it.
	 */
	public void notifyChanged() {
		if (adapter != null) {
			adapter.notifyDataSetChanged();
			for (int i = 0; i < adapter.getGroupCount(); i++) {
				mContactList.expandGroup(i);
			}
		}
	}

	private final AsyncHttpResponseHandler handlerContacts = new TextHttpResponseHandler() {
		@Override
		public void onSuccess(int statusCode, Header[] headers,
				String responseString) {
			ApiConfig.log("weixx", "获取通讯录:" + responseString);
			ContactListJson json =new ContactListJson(ChatListActivity.this, responseString);
			// After clear and addAll, the shared list holds exactly the groups parsed from this
			// reply, with none left over from an earlier one.
			if (groupContacts != null) {
				groupContacts.clear();
				groupContacts.addAll(json.getFriendGroups());
				ApiConfig.log("weixx", "通讯录信息：" + groupContacts.toString());
			}
			notifyChanged();
			
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				String responseString, Throwable throwable) {
			
		}
	};
}

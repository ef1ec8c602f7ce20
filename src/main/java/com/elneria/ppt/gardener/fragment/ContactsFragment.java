/*
 * Shows the contact groups from ChatMainActivity.groupContacts in an expandable list, with every
 * group open and group clicks consumed so that none closes. Tapping a member starts an IM chat
 * with that member's IM id and nickname: a group chat when the group's type is 1, a private chat
 * otherwise. The adapter reads that shared list, so a host that refills it calls notifyChanged to
 * redraw and reopen the groups.
 */
package com.elneria.ppt.gardener.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;

import com.app.libs.bean.ContactGroup;
import com.app.libs.bean.ContactModle;
import com.app.libs.comm.MainTabBaseFragment;
import com.elneria.ppt.gardener.R;
import com.elneria.ppt.gardener.activity.ChatMainActivity;
import com.elneria.ppt.gardener.adapter.ContactListAdapter;

import io.rong.imkit.RongIM;

/**
 * 通讯录: the contact groups that the host (ChatMainActivity or ChatsFragment) loaded into
 * ChatMainActivity.groupContacts, fully expanded; a tapped member opens a group chat (group type 1) or a
 * private chat. The fragment form of ChatListActivity.
 */
public class ContactsFragment extends MainTabBaseFragment {
	protected static final String ARG_INDEX = "index";
	private ContactListAdapter adapter;
	private ExpandableListView mContactList;

	@SuppressLint("ValidFragment")
	public static ContactsFragment newInstance(int index) {
		ContactsFragment fragment = new ContactsFragment();
		Bundle args = new Bundle();
		args.putInt(ARG_INDEX, index);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	protected void onPreInitFragment() {

	}

	@Override
	protected int onPreLoadContentView() {
		return R.layout.fragment_contacts;
	}

	@Override
	protected void onLoadContentView(View view) {
		mContactList = (ExpandableListView) view.findViewById(R.id.chat_contact_body_list_box_list);
		mContactList.setGroupIndicator(null);
		// groups stay open: a group click is consumed
		mContactList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				return true;
			}
		});
		// The adapter gets the list object held in ChatMainActivity.groupContacts at this moment,
		// so later refills of that object show here.
		adapter = new ContactListAdapter(getActivity(), ChatMainActivity.groupContacts);
		mContactList.setAdapter(adapter);
		mContactList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				ContactGroup group = (ContactGroup) adapter.getGroup(groupPosition);
				ContactModle data = (ContactModle) adapter.getChild(groupPosition, childPosition);
				// A null child is ignored, and the tap is consumed either way.
				if (data != null) {
					if (group.getGroupType() == 1) {
						RongIM.getInstance().startGroupChat(getActivity(), data.getRyUserId(), data.getNickName());
					} else {
						RongIM.getInstance().startPrivateChat(getActivity(), data.getRyUserId(), data.getNickName());
					}
				}
				return true;
			}
		});
		notifyChanged();
	}

	@Override
	protected void onPostLoadContentView(View view, Bundle bundle) {

	}

	/**
	 * Shows the host's list again after it changed, every group expanded.
	 */
	public void notifyChanged() {
		// adapter is null until the view loads, so a call from the host before then does nothing.
		// Expanding again after each change also opens groups that were just added.
		if (adapter != null) {
			adapter.notifyDataSetChanged();
			for (int i = 0; i < adapter.getGroupCount(); i++) {
				mContactList.expandGroup(i);
			}
		}
	}

	@Override
	public void onHostTabChanged(int index) {

	}

	@Override
	public void onHostPageScrollStateChanged(int state) {

	}
}

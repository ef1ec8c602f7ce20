/*
 * Hosts two child pages, the IM conversation list and the contacts page, and shows one at a time
 * as the segmented control changes, hiding the other instead of removing it. After the view loads
 * it shows messages, asks the server for contacts and registers itself as the IM's user info
 * source. Contacts land in the static groupContacts list, whose reference onResume hands to
 * ChatMainActivity. The reply refills that same list object in place and tells the contacts page
 * to redraw.
 */
package com.elneria.ppt.gardener.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioGroup;

import com.app.libs.bean.ContactGroup;
import com.app.libs.comm.ApiConfig;
import com.app.libs.comm.MainTabBaseFragment;
import com.app.libs.http.PPTApi;
import com.app.libs.json.ContactListJson;
import com.elneria.ppt.gardener.R;
import com.elneria.ppt.gardener.activity.ChatMainActivity;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import info.hoang8f.android.segmented.SegmentedGroup;

import io.rong.imkit.RongIM;
import io.rong.imkit.fragment.ConversationListFragment;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The chat tab of MainActivity, the tab form of ChatMainActivity: messages (the conversation list) and
 * contacts (ContactsFragment) through the segmented control; loads the contacts and serves user info to
 * the IM.
 */
public class ChatsFragment extends MainTabBaseFragment implements RongIM.UserInfoProvider {

	/**
	 * Recreated empty in onPreInitFragment. The reply handler clears and refills this object
	 * rather than replacing it, so every holder of the reference sees the new contacts.
	 */
	public static List<ContactGroup> groupContacts;

	private Fragment mCurContent;
	/**
	 * Starts at -1, so the first switchToPage(0) is never taken as already showing.
	 */
	private int mCurIndex = -1;
	private List<Fragment> mContentList = new ArrayList<Fragment>();

	@Override
	protected void onPreInitFragment() {
		groupContacts = new ArrayList<ContactGroup>();
	}

	@Override
	protected int onPreLoadContentView() {
		return R.layout.fragment_chats;
	}

	@Override
	protected void onLoadContentView(View view) {
		SegmentedGroup tabGroup = (SegmentedGroup) view.findViewById(R.id.segmented);
		tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
				switch (checkedId) {
					case R.id.btn_msg:
						switchToPage(0);
						break;
					case R.id.btn_contacts:
						switchToPage(1);
						break;
				}
			}
		});
		mContentList.add(buildConversationListFragment());
		// The order fixes the page indexes, 0 for messages and 1 for contacts, which switchToPage
		// and the reply handler rely on.
		mContentList.add(ContactsFragment.newInstance(1));
	}

	@Override
	protected void onPostLoadContentView(View view, Bundle bundle) {
		switchToPage(0);
		PPTApi.getChatContacts(handlerContacts);
		// From here on the IM asks getUserInfo for the info of a user id, and it gets answered
		// from ChatMainActivity's list.
		RongIM.setUserInfoProvider(this, true);
	}

	@Override
	public void onResume() {
		super.onResume();
		// the conversation screen, the contacts page and the user info read ChatMainActivity's list
		ChatMainActivity.groupContacts = groupContacts;
	}

	private void switchToPage(int pageIndex) {
		if (mCurIndex == pageIndex) {
			return;
		}
		mCurIndex = pageIndex;
		// The child fragment manager keeps the pages inside this fragment. A page is added once,
		// tagged with its index, and later only hidden or shown, so it keeps its state.
		FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
		Fragment to = mContentList.get(pageIndex);
		if (mCurContent != null) {
			transaction.hide(mCurContent);
		}
		mCurContent = to;
		if (!to.isAdded()) {
			transaction.add(R.id.ry_content_container, to, String.format("%s", pageIndex));
		} else {
			transaction.show(to);
		}
		transaction.commit();
	}

	private Fragment buildConversationListFragment() {
		ConversationListFragment listFragment = new ConversationListFragment();
		// Builds a conversation list uri under this app's package name that names the private,
		// group, discussion and system conversation types, each with the value false.
		Uri uri = Uri.parse("rong://" + getActivity().getApplicationInfo().packageName).buildUpon()
				.appendPath("conversationlist")
				.appendQueryParameter(Conversation.ConversationType.PRIVATE.getName(), "false")
				.appendQueryParameter(Conversation.ConversationType.GROUP.getName(), "false")
				.appendQueryParameter(Conversation.ConversationType.DISCUSSION.getName(), "false")
				.appendQueryParameter(Conversation.ConversationType.SYSTEM.getName(), "false")
				.build();
		listFragment.setUri(uri);
		return listFragment;
	}

	private final AsyncHttpResponseHandler handlerContacts = new TextHttpResponseHandler() {
		@Override
		public void onSuccess(int statusCode, Header[] headers, String responseString) {
			ApiConfig.log("weixx", "获取通讯录:" + responseString);
			ContactListJson data = new ContactListJson(getActivity(), responseString);
			groupContacts.clear();
			// getFriendGroups() replaces the whole list. Page 1 is told to redraw even before its
			// view exists, because notifyChanged does nothing then.
			groupContacts.addAll(data.getFriendGroups());
			((ContactsFragment) mContentList.get(1)).notifyChanged();
		}

		// On failure the contacts stay as they were.
		@Override
		public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
		}
	};

	@Override
	public UserInfo getUserInfo(String userId) {
		return ChatMainActivity.findUserById(userId);
	}

	@Override
	public void onHostTabChanged(int index) {

	}

	@Override
	public void onHostPageScrollStateChanged(int state) {

	}
}

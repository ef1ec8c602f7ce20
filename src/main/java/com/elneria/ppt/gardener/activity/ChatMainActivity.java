/*
 * Hosts a two-tab chat screen in which a segmented control swaps between a conversation list and a
 * contacts page. Both fragments are built once in onCreate and are then hidden or shown rather
 * than recreated. At start the activity requests the chat contacts over HTTP, and the response
 * fills the static groupContacts list. The static lookups read that list, and the activity also
 * serves as the chat library's user-info provider through it. groupContacts is created in onCreate
 * and is cleared and nulled in onDestroy.
 */
package com.elneria.ppt.gardener.activity;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioGroup;

import com.app.libs.bean.ContactGroup;
import com.app.libs.bean.ContactModle;
import com.app.libs.comm.ApiConfig;
import com.app.libs.comm.BaseActivity;
import com.app.libs.http.PPTApi;
import com.app.libs.json.ContactListJson;
import com.elneria.ppt.gardener.R;
import com.elneria.ppt.gardener.fragment.ContactsFragment;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import info.hoang8f.android.segmented.SegmentedGroup;

import io.rong.imkit.RongIM;
import io.rong.imkit.fragment.ConversationListFragment;
import io.rong.imkit.model.GroupUserInfo;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

public class ChatMainActivity extends BaseActivity implements RongIM.UserInfoProvider
{

	/**
	 * The fragment on screen now. It is null until the first switch, so the first transaction has
	 * nothing to hide.
	 */
	private Fragment mCurContent;
	/**
	 * Starts at -1 so that the first switchToPage(0) is not skipped as a repeat of the current
	 * page.
	 */
	private int mCurIndex = -1;
	/**
	 * Index 0 holds the conversation list and index 1 the contacts fragment. The tab listener and
	 * the contacts response handler both rely on this order.
	 */
	private List mContentList = new ArrayList();

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat_main);
		findViewById(R.id.bar_img_left).setOnClickListener(this);
		// Must be assigned before the request at the end of onCreate, because the response handler
		// only copies groups into a non-null list.
		this.groupContacts = new ArrayList<>();
		SegmentedGroup tabGroup = (SegmentedGroup) findViewById(R.id.segmented);
		tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup radioGroup, int checkedId)
			{
				switch (checkedId){
					case R.id.btn_msg:
						switchToPage(0);
						break;
					case R.id.btn_contacts:
						switchToPage(1);
						break;
				}
			}
		});
		// Both pages must exist before the first switch, since switchContent looks them up by
		// index.
		mContentList.add(this.buildConversationListFragment());
		mContentList.add(ContactsFragment.newInstance(1));
		switchToPage(0);
		PPTApi.getChatContacts(handlerContacts);
		RongIM.setUserInfoProvider(this, true);

	}

	@Override
	protected void onDestroy() {
		// Clearing and then nulling the static list makes findUserById return null from then on. A
		// contacts response that arrives late skips its copy.
		this.groupContacts.clear();
		this.groupContacts = null;
		super.onDestroy();
	}


	/**
	 * Re-selecting the tab that is already visible does nothing.
	 */
	private void switchToPage(int pageIndex){
		if (mCurIndex == pageIndex){
			return;
		}
		switchContent(pageIndex);
	}

	/**
	 * Hides the outgoing fragment, then either adds the incoming one on first use or shows it
	 * again. On first use it is tagged with its index as text, for example "1". Each fragment
	 * therefore keeps its state across tab switches.
	 */
	private void switchContent(int pageIndex)
	{
		if (mCurIndex != pageIndex)
		{
			this.mCurIndex = pageIndex;
			FragmentManager fragmentManager = getSupportFragmentManager();
			FragmentTransaction transaction = fragmentManager.beginTransaction();
			Fragment to = (Fragment) this.mContentList.get(pageIndex);
			Fragment from = this.mCurContent;
			this.mCurContent = to;
			if (from != null)
			{
				transaction.hide(from);
			}
			if (!to.isAdded())
			{
				transaction.add(R.id.ry_content_container, to,String.format("%s", pageIndex));
			} else
			{
				transaction.show(to);
			}
			transaction.commit();
		}
	}

	/**
	 * Every conversation type listed in the URI gets the query value "false". As the inline
	 * comments say, this shows those types as separate conversations rather than aggregated ones.
	 */
	private Fragment buildConversationListFragment() {
		ConversationListFragment listFragment = new ConversationListFragment();
		Uri uri = Uri.parse("rong://" + getApplicationInfo().packageName).buildUpon()
				.appendPath("conversationlist")
				.appendQueryParameter(Conversation.ConversationType.PRIVATE.getName(), "false")//设置私聊会话非聚合显示
				.appendQueryParameter(Conversation.ConversationType.GROUP.getName(), "false")//设置群组会话非聚合显示
				.appendQueryParameter(Conversation.ConversationType.DISCUSSION.getName(), "false")//设置讨论组会话非聚合显示
				.appendQueryParameter(Conversation.ConversationType.SYSTEM.getName(), "false")//设置系统会话非聚合显示
				.appendQueryParameter(Conversation.ConversationType.NONE.getName(), "false")
				.appendQueryParameter(Conversation.ConversationType.CUSTOMER_SERVICE.getName(), "false")
				.appendQueryParameter(Conversation.ConversationType.PUBLIC_SERVICE.getName(), "false")
				.appendQueryParameter(Conversation.ConversationType.CHATROOM.getName(), "false")
				.build();
		listFragment.setUri(uri);
		return listFragment;
	}




	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.bar_img_left){
			this.finish();
		}
	}

	public static List<ContactGroup> groupContacts;

	/**
	 * Finds the member of any group whose chat user id equals groupId, then searches that member's
	 * own members for uid. It returns a GroupUserInfo built with the matching nickname. The break
	 * only leaves the innermost loop, so a later match replaces an earlier one. Null means no
	 * match or a null id.
	 */
	public static GroupUserInfo findGroupById(String groupId, String uid){
		GroupUserInfo info = null;
		for(ContactGroup mm : groupContacts){
			for(ContactModle m : mm.getMembers()){
				if(groupId != null && groupId.equals(m.getRyUserId())){
					if(m.getMembers() != null) {
						for (ContactModle ms : m.getMembers()) {
							if(uid != null && uid.equals(ms.getRyUserId())){
								info = new GroupUserInfo(groupId, uid, ms.getNickName());
								break;
							}
						}
					}
				}
			}

		}
		return info;
	}

	/**
	 * Compares userId with each member's numeric user id as text, so user id 42 matches "42". A
	 * match builds a UserInfo from the nickname and picture URL. The break only ends the current
	 * group's loop, so a match in a later group replaces an earlier one.
	 */
	public static UserInfo findUserById(String userId){
		if(groupContacts == null) return null;
		UserInfo ci = null;
		for(ContactGroup mm : groupContacts){
			ArrayList<ContactModle> contactModles = mm.getMembers();
			if(contactModles != null){
				for(final ContactModle m : contactModles){
					if(userId.equals(m.getUserId()+"")){
						ci = new UserInfo(userId, m.getNickName(), Uri.parse(m.getPictureUrl()));
						break;
					}
				}
			}
		}
		return ci;
	}
	
	/**
	 * On success, replaces the static group list with the parsed friend groups, then tells the
	 * contacts page at index 1 to refresh. Failures are ignored, leaving the previous list in
	 * place.
	 */
	private final AsyncHttpResponseHandler handlerContacts = new TextHttpResponseHandler() {		
		@Override
		public void onSuccess(int statusCode, Header[] headers,
				String responseString) {
			ApiConfig.log("weixx", "获取通讯录:"+responseString);
			ContactListJson data=new ContactListJson(ChatMainActivity.this, responseString);
			if(groupContacts != null){
				groupContacts.clear();
				groupContacts.addAll(data.getFriendGroups());
				ApiConfig.log("weixx", "通讯录信息："+groupContacts.toString());
			}
			((ContactsFragment)mContentList.get(1)).notifyChanged();
		}
		
		@Override
		public void onFailure(int statusCode, Header[] headers,
				String responseString, Throwable throwable) {
		}
	};

	/**
	 * The chat library calls this to resolve a user id. It returns null when no contact matches.
	 */
	@Override
	public UserInfo getUserInfo(String userId) {
		return findUserById(userId);
	}
}

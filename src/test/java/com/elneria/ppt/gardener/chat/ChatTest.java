/*
 * Tests the chat features: the contact list, opening conversations from it, sending a message, and
 * connecting to RongIM. openChatTab and contacts bring up the contacts page and wait for its
 * groups. tap finds a member by group and nickname, clicks it, checks that the started intent
 * resolves to ChatConversationActivity, and builds that activity. first walks visible views to
 * reach widgets inside the conversation fragment by type. The last two tests control the stored
 * RongIM token in the "config" preferences to decide whether the app fetches a new token or uses
 * the one it holds.
 */
package com.elneria.ppt.gardener.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.app.libs.bean.ContactGroup;
import com.app.libs.bean.ContactModle;
import com.elneria.ppt.gardener.PPTGApplication;
import com.elneria.ppt.gardener.R;
import com.elneria.ppt.gardener.TestSupport;
import com.elneria.ppt.gardener.activity.ChatConversationActivity;
import com.elneria.ppt.gardener.activity.ChatMainActivity;
import com.elneria.ppt.gardener.activity.MainActivity;
import com.elneria.ppt.gardener.activity.chat.ChatListActivity;
import com.elneria.ppt.gardener.adapter.ContactListAdapter;
import com.elneria.ppt.gardener.fragment.ChatsFragment;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

@RunWith(RobolectricTestRunner.class)
public class ChatTest {

    @Before
    public void setUp() {
        TestSupport.startBackend();
        TestSupport.login("13800000040", "000040");
    }

    /** The main screen, switched to the chat tab. */
    private static MainActivity openChatTab() {
        // Built anew each time; the chat tab button switches the main screen to the chat page.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_tab_category).performClick();
        TestSupport.idle();
        return main;
    }

    /** The contacts page of the host's segmented control, once the contacts have arrived. */
    private static ExpandableListView contacts(Activity host) {
        // Switches the segmented control to contacts and waits, since the groups arrive
        // asynchronously.
        host.findViewById(R.id.btn_contacts).performClick();
        TestSupport.idle();
        final ExpandableListView list = (ExpandableListView) host.findViewById(R.id.chat_contact_body_list_box_list);
        TestSupport.idleUntil(() -> list.getExpandableListAdapter().getGroupCount() > 0);
        return list;
    }

    /** Taps the named member of the named group and opens the screen that the started address leads to. */
    private static ChatConversationActivity tap(Activity host, ExpandableListView list, String group, String member) {
        // Searches group by group name and then member by nickname, and takes the first match.
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            if (!((ContactGroup) adapter.getGroup(g)).getGroupName().equals(group)) {
                continue;
            }
            for (int c = 0; c < adapter.getChildrenCount(g); c++) {
                if (((ContactModle) adapter.getChild(g, c)).getNickName().equals(member)) {
                    // ExpandableListView positions count group rows as well as children, so the
                    // packed child position is turned into a flat one; with no header views and
                    // group 0 expanded with three members, child 0 of group 1 is at flat position
                    // 5.
                    int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, c));
                    list.performItemClick(null, flat, 0);
                    Intent chat = shadowOf(host).getNextStartedActivity();
                    // Resolves the intent through the package manager, so this checks where its
                    // address leads whether or not it names a component.
                    ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(chat, 0);
                    assertEquals(ChatConversationActivity.class.getName(), target.activityInfo.name);
                    return Robolectric.buildActivity(ChatConversationActivity.class, chat).setup().get();
                }
            }
        }
        // Reached when no group and member pair matches, which fails the calling test.
        throw new AssertionError(member + " not in " + group);
    }

    private static String title(ChatConversationActivity chat) {
        return ((TextView) chat.findViewById(R.id.bar_title_txt)).getText().toString();
    }

    @Test
    public void chatTabListsTheContactGroups() {
        ExpandableListView list = contacts(openChatTab());
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        List<String> groups = new ArrayList<>();
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            // Group titles are read from the rendered group views, so the check covers what the
            // rows show and not just the model.
            groups.add(((TextView) adapter.getGroupView(g, true, null, list).findViewById(R.id.tv_group_title)).getText().toString());
        }
        assertEquals(Arrays.asList("同事", "班级群", "Big Class 1家长"), groups);
        List<String> colleagues = new ArrayList<>();
        for (int c = 0; c < adapter.getChildrenCount(0); c++) {
            colleagues.add(((TextView) adapter.getChildView(0, c, false, null, list).findViewById(R.id.tv_contact_name)).getText().toString());
        }
        assertEquals(Arrays.asList("Admin Zhao", "Principal Qian", "Teacher Li"), colleagues);
        // The third group, the class parents, must open expanded.
        assertTrue(list.isGroupExpanded(2));
    }

    @Test
    public void tappingAContactOpensTheirConversation() {
        MainActivity main = openChatTab();
        ChatConversationActivity chat = tap(main, contacts(main), "Big Class 1家长", "Ben's father");
        // The last path segment of the conversation address tells a private chat from a group
        // chat.
        assertEquals("private", chat.getIntent().getData().getLastPathSegment());
        assertEquals("Ben's father", title(chat));
    }

    @Test
    public void tappingAClassGroupOpensItsGroupConversation() {
        MainActivity main = openChatTab();
        ChatConversationActivity chat = tap(main, contacts(main), "班级群", "Big Class 1");
        assertEquals("group", chat.getIntent().getData().getLastPathSegment());
        assertEquals("Big Class 1", title(chat));
    }

    @Test
    public void aClassGroupOpensAfterTheChatPageWasClosed() {
        MainActivity main = openChatTab();
        ExpandableListView list = contacts(main);
        // Builds and then destroys ChatMainActivity before the tap, so opening the group must not
        // depend on that page still being alive.
        Robolectric.buildActivity(ChatMainActivity.class).setup().destroy();
        assertEquals("聊天", title(tap(main, list, "班级群", "Big Class 1")));
    }

    @Test
    public void aContactsHttpsPictureIsLoadedFromItsOwnAddress() throws Exception {
        ContactGroup group = new ContactGroup(new JSONObject(
                "{groupName:'同事',members:[{userId:8,nickName:'Secure',pictureUrl:'https://img.example/a.png'}]}"));
        ContactListAdapter adapter = new ContactListAdapter(RuntimeEnvironment.getApplication(), Arrays.asList(group));
        View row = adapter.getChildView(0, 0, false, null, new ExpandableListView(RuntimeEnvironment.getApplication()));
        ImageView avatar = row.findViewById(R.id.iv_contact_tx);
        // The image loader's key for the view starts with the https address itself followed by
        // "_", so the picture is asked for at its own address.
        assertTrue(ImageLoader.getInstance().getLoadingUriForView(avatar).startsWith("https://img.example/a.png_"));
    }

    @Test
    public void contactListOpenedFirstShowsItsContactsFullyOpen() {
        // Clears the static contact cache so the list screen has to load the groups itself.
        ChatsFragment.groupContacts = null; // as at a fresh start, before the chat tab was ever opened
        ChatListActivity page = Robolectric.buildActivity(ChatListActivity.class).setup().get();
        ExpandableListView list = (ExpandableListView) page.findViewById(R.id.chat_contact_body_list_box_list);
        // Waits for all three groups, because the cleared cache leaves the list empty at first.
        TestSupport.idleUntil(() -> list.getExpandableListAdapter().getGroupCount() == 3);
        assertEquals(3, list.getExpandableListAdapter().getGroupCount());
        assertTrue(list.isGroupExpanded(0) && list.isGroupExpanded(1) && list.isGroupExpanded(2));
        // The conversation address carries the contact's name in its title query parameter.
        assertEquals("Teacher Li", tap(page, list, "同事", "Teacher Li").getIntent().getData().getQueryParameter("title"));
    }

    @Test
    public void chatPageListsASentConversationUnderTheContactsName() {
        Robolectric.buildActivity(MainActivity.class).setup();
        // Sending needs a RongIM connection, so the test waits for the app's login flag first.
        TestSupport.idleUntil(() -> PPTGApplication.getInstance().isLoginRoYun());
        ChatMainActivity page = Robolectric.buildActivity(ChatMainActivity.class).setup().get();
        ChatConversationActivity chat = tap(page, contacts(page), "同事", "Teacher Li");
        // The conversation UI lives in a fragment, and its input and send button are the first
        // visible EditText and Button under it.
        View pane = chat.getSupportFragmentManager().findFragmentById(R.id.conversation).getView();
        first(pane, EditText.class).setText("明天开会");
        first(pane, Button.class).performClick();
        // Closes the conversation so that the chat page is the screen on top again.
        chat.finish();

        page.findViewById(R.id.btn_msg).performClick();
        TestSupport.idle();
        // The conversation list is the first visible ListView in the page's content container once
        // the message tab is shown.
        ListView conversations = first(page.findViewById(R.id.ry_content_container), ListView.class);
        View row = conversations.getAdapter().getView(0, null, conversations);
        // The row shows the contact's name in text1 and the last message in text2.
        assertEquals("Teacher Li", ((TextView) row.findViewById(android.R.id.text1)).getText().toString());
        assertEquals("明天开会", ((TextView) row.findViewById(android.R.id.text2)).getText().toString());

        // opened from the list, the conversation shows its earlier message
        conversations.performItemClick(row, 0, 0);
        ChatConversationActivity again = Robolectric.buildActivity(ChatConversationActivity.class,
                shadowOf(page).getNextStartedActivity()).setup().get();
        ListView messages = first(again.getSupportFragmentManager().findFragmentById(R.id.conversation).getView(), ListView.class);
        // Exactly one message, the one sent above, must be in the reopened conversation.
        assertEquals(1, messages.getAdapter().getCount());
        assertTrue(messages.getAdapter().getItem(0).toString().endsWith("明天开会"));
    }

    /** The first view of that type in the tree under root. */
    private static <T extends View> T first(View root, Class<T> type) {
        // A match is returned only if it is itself visible.
        if (type.isInstance(root) && root.getVisibility() == View.VISIBLE) {
            return type.cast(root);
        }
        // Searches the children depth-first in order, and skips hidden groups entirely, so views
        // inside gone or invisible parents are never found.
        if (root instanceof ViewGroup && root.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = first(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        // Null when no visible view of that type is in the tree.
        return null;
    }

    @Test
    public void startFetchesATokenAndConnects() {
        SharedPreferences sp = RuntimeEnvironment.getApplication().getSharedPreferences("config", Context.MODE_PRIVATE);
        // Without a held token, starting MainActivity has to fetch one from the backend.
        sp.edit().remove("rongYunToken").commit();
        Robolectric.buildActivity(MainActivity.class).setup();
        TestSupport.idleUntil(() -> PPTGApplication.getInstance().isLoginRoYun());
        // The fetched token is saved under "rongYunToken", and the client ends up connected.
        assertEquals("rc-token-3", sp.getString("rongYunToken", ""));
        assertEquals(RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED, RongIM.getInstance().getCurrentConnectionStatus());
    }

    @Test
    public void aHeldTokenConnectsWithoutFetching() {
        SharedPreferences sp = RuntimeEnvironment.getApplication().getSharedPreferences("config", Context.MODE_PRIVATE);
        sp.edit().putString("rongYunToken", "rc-token-held").commit();
        Robolectric.buildActivity(MainActivity.class).setup();
        // With a token already held, the connection flag is set as soon as setup returns, with no
        // wait.
        assertTrue(PPTGApplication.getInstance().isLoginRoYun());
        // Lets any pending work run, so a fetch, had one been made, would have had time to
        // overwrite the held token.
        TestSupport.idle();
        // a fetch would have stored the backend's token in its place
        assertEquals("rc-token-held", sp.getString("rongYunToken", ""));
    }
}

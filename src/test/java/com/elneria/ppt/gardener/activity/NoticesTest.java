/*
 * Robolectric tests of the notice, homework and push-message screens, run against a backend seeded
 * for them. PublishActivity opens with a publishType extra: 1 for notices and 2 for homework, as
 * these tests use it. waitForRow idles until a list row matches a predicate and returns its
 * position, counting header rows. Publishing runs through compose, recipientGroups, choose and
 * publishWithTwoPhotos in that order. Other tests cover the photo limit, pull-to-refresh, retrying
 * a failed load-more and the PushService polling loop. Changes to backend rows are made while
 * holding the Backend object's lock.
 */
package com.elneria.ppt.gardener.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.app.libs.bean.InfoModle;
import com.app.libs.bean.PublishModle;
import com.app.libs.bean.PushModle;
import com.app.libs.bean.ReadStatusModle;
import com.elneria.ppt.gardener.R;
import com.elneria.ppt.gardener.TestSupport;
import com.elneria.ppt.gardener.activity.Republish.PublishPeopleActivity;
import com.elneria.ppt.gardener.activity.Republish.PublishTeacherActivity;
import com.elneria.ppt.gardener.fragment.MyPublishListFragment;
import com.elneria.ppt.gardener.services.PushService;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.function.Predicate;

import javax.imageio.ImageIO;

import backend.Backend;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Notices, homework and the push inbox against the backend stand-in (seed: data/notices.json). */
@RunWith(RobolectricTestRunner.class)
public class NoticesTest {
    /**
     * Login names of the three accounts used: two teachers and the school leader.
     */
    private static final String SUN = "13800000040", LI = "13800000041", PRINCIPAL = "13800000030";

    /**
     * Each test gets a fresh folder for the PNG files it writes as photos, and JUnit deletes the
     * folder afterwards.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void setUp() {
        TestSupport.startBackend();
    }

    @Test
    public void receivedListOpensNoticeWithItsPictures() {
        TestSupport.login(LI, "000041");
        PublishActivity publish = startPublish(1);
        ListView list = (ListView) publish.findViewById(R.id.list_info_view);
        int row = waitForRow(list, o -> o instanceof PublishModle
                && "Staff meeting on Friday".equals(((PublishModle) o).getNoticeTitle()));

        // performItemClick with a null view still calls the item-click listener with the position.
        // That position counts header rows, as waitForRow's does.
        list.performItemClick(null, row, row);
        PublishDetailsActivity details = Robolectric.buildActivity(PublishDetailsActivity.class,
                shadowOf(publish).getNextStartedActivity()).setup().get();
        TextView title = (TextView) details.findViewById(R.id.tv_publish_title);
        // The details load after the activity starts, so the test idles until the title is filled.
        TestSupport.idleUntil(() -> title.getText().length() > 0);
        assertEquals("Staff meeting on Friday", title.getText().toString());
        assertEquals("Principal Qian", text(details, R.id.tv_sender));
        assertTrue(text(details, R.id.tv_content).startsWith("All staff meet in the hall"));
        GridView pictures = (GridView) details.findViewById(R.id.lv_pic_list);
        assertEquals(2, pictures.getAdapter().getCount());

        // Tapping the second picture opens the viewer with that picture's URL. Building
        // PicViewActivity from that intent checks that the viewer starts with it.
        pictures.performItemClick(null, 1, 1);
        Intent picture = shadowOf(details).getNextStartedActivity();
        assertEquals(PicViewActivity.class.getName(), picture.getComponent().getClassName());
        assertTrue(picture.getStringExtra("pic_url").endsWith("/files/notice-1-2.png"));
        Robolectric.buildActivity(PicViewActivity.class, picture).setup();
    }

    @Test
    public void readingANoticeCountsInTheSendersListAndReadStatus() {
        // The teacher opens the notice first, so the sender's read count below includes this read.
        TestSupport.login(SUN, "000040");
        PublishActivity received = startPublish(1);
        ListView list = (ListView) received.findViewById(R.id.list_info_view);
        int row = waitForRow(list, titled("Staff meeting on Friday"));
        list.performItemClick(null, row, row);
        Robolectric.buildActivity(PublishDetailsActivity.class,
                shadowOf(received).getNextStartedActivity()).setup();
        TestSupport.idle();

        TestSupport.login(PRINCIPAL, "000030");
        PublishActivity publish = startPublish(1);
        // title_2 switches to the sender's own list, which MyPublishListFragment holds.
        publish.findViewById(R.id.title_2).performClick();
        TestSupport.idle();
        ListView mine = null;
        for (Fragment f : publish.getSupportFragmentManager().getFragments()) {
            if (f instanceof MyPublishListFragment) mine = (ListView) f.getView().findViewById(R.id.list_info_view);
        }
        assertNotNull(mine);
        ListView myList = mine;
        int mineRow = waitForRow(myList, titled("Staff meeting on Friday"));
        // The count in the model and the text in the built row must agree.
        assertEquals(2, ((PublishModle) myList.getAdapter().getItem(mineRow)).getReadTimes());
        View rowView = myList.getAdapter().getView(mineRow, null, myList);
        TextView readTimes = (TextView) rowView.findViewById(R.id.tv_read_times);
        assertEquals("阅读数2", readTimes.getText().toString());

        // Tapping the read count opens the read-status list for this notice. Here it has two
        // recipients.
        readTimes.performClick();
        ReadStatusActivity status = Robolectric.buildActivity(ReadStatusActivity.class,
                shadowOf(publish).getNextStartedActivity()).setup().get();
        ListView readers = (ListView) status.findViewById(R.id.list_read_status);
        int sun = waitForRow(readers, o -> "Teacher Sun".equals(((ReadStatusModle) o).getParentUserName()));
        assertEquals(2, readers.getAdapter().getCount());
        View sunRow = readers.getAdapter().getView(sun, null, readers);
        assertEquals("已读", ((TextView) sunRow.findViewById(R.id.tv_status)).getText().toString());
    }

    @Test
    public void publishingWithPhotosToTeachersAndToClasses() throws Exception {
        TestSupport.login(PRINCIPAL, "000030");
        // Grants storage read permission in the shadow application, so the compose screen may pick
        // photos.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);

        // a notice to the teachers, grouped under their school
        PublishActivity notices = startPublish(1);
        // On the compose screen, main_tab_home picks teachers and main_tab_category picks classes.
        // Each click starts the matching picker, and recipientGroups builds that picker.
        WritePublishActivity write = compose(notices, "Bring a lunch box", R.id.main_tab_home);
        LinearLayout groups = recipientGroups(write, PublishTeacherActivity.class);
        assertEquals("Sunshine Kindergarten", ((TextView) groups.getChildAt(0).findViewById(R.id.class_name)).getText().toString());
        choose(groups, 0);
        // The expected recipient counts are 3 after choosing group 0 of the teachers and 6 after
        // choosing classes 0 and 1.
        publishWithTwoPhotos(notices, write, "3");

        // a homework to two classes
        PublishActivity homework = startPublish(2);
        write = compose(homework, "Draw a tree", R.id.main_tab_category);
        groups = recipientGroups(write, PublishPeopleActivity.class);
        choose(groups, 0, 1);
        publishWithTwoPhotos(homework, write, "6");

        // a recipient has both, photos and all
        TestSupport.login(SUN, "000040");
        // The teacher account is a recipient of both items. So for type 1 and then type 2, its
        // list shows the new item, and the item's details show two pictures.
        for (int type = 1; type <= 2; type++) {
            PublishActivity received = startPublish(type);
            ListView list = (ListView) received.findViewById(R.id.list_info_view);
            int row = waitForRow(list, titled(type == 1 ? "Bring a lunch box" : "Draw a tree"));
            list.performItemClick(null, row, row);
            PublishDetailsActivity details = Robolectric.buildActivity(PublishDetailsActivity.class,
                    shadowOf(received).getNextStartedActivity()).setup().get();
            GridView pictures = (GridView) details.findViewById(R.id.lv_pic_list);
            TestSupport.idleUntil(() -> pictures.getAdapter().getCount() > 0);
            assertEquals(2, pictures.getAdapter().getCount());
        }
    }

    private static WritePublishActivity compose(PublishActivity publish, String title, int recipientTab) {
        // The right bar button starts the compose screen for a result, so its intent is taken from
        // the for-result record.
        publish.findViewById(R.id.bar_right_text).performClick();
        WritePublishActivity write = Robolectric.buildActivity(WritePublishActivity.class,
                shadowOf(publish).getNextStartedActivityForResult().intent).setup().get();
        ((EditText) write.findViewById(R.id.et_title)).setText(title);
        ((EditText) write.findViewById(R.id.et_content)).setText("Details follow.");
        write.findViewById(recipientTab).performClick();
        return write;
    }

    private static LinearLayout recipientGroups(WritePublishActivity write, Class<? extends Activity> picker) {
        // Builds the picker that the last tab click started, then waits until the picker has added
        // its group views after loading.
        Activity people = Robolectric.buildActivity(picker, shadowOf(write).getNextStartedActivity()).setup().get();
        LinearLayout groups = (LinearLayout) people.findViewById(R.id.linearforscrollview);
        TestSupport.idleUntil(() -> groups.getChildCount() > 0);
        return groups;
    }

    /** Chooses every person of the groups; 完成 hands the choice back. */
    private static void choose(LinearLayout groups, int... indexes) {
        for (int index : indexes) {
            View group = groups.getChildAt(index);
            // A click expands the group, then its select_linear selects everyone in it.
            group.performClick();
            group.findViewById(R.id.select_linear).performClick();
        }
        // The groups' context is the picker activity, and its right bar button confirms the
        // choice.
        Activity people = (Activity) groups.getContext();
        people.findViewById(R.id.bar_right_text).performClick();
    }

    private void publishWithTwoPhotos(PublishActivity publish, WritePublishActivity write, String chosen) throws Exception {
        // chosen is the count text expected after choose. The two photos are real 64x48 PNGs, so
        // the screen can decode them.
        assertEquals(chosen, text(write, R.id.choose_number));
        ArrayList<String> picked = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            File photo = tmp.newFile();
            ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "png", photo);
            picked.add(photo.getAbsolutePath());
        }
        GridView grid = (GridView) write.findViewById(R.id.gridView);
        TestSupport.idleUntil(() -> grid.getChildCount() > 0);
        // The add cell is the grid's last child. After two photos the grid holds three cells: the
        // two photos and the add cell.
        int add = grid.getChildCount() - 1;
        grid.performItemClick(grid.getChildAt(add), add, add);
        ShadowActivity.IntentForResult picker = shadowOf(write).getNextStartedActivityForResult();
        // Answers the picker's request the way the picker would, with the file paths under
        // select_result.
        shadowOf(write).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", picked));
        TestSupport.idleUntil(() -> grid.getChildCount() == 3);
        // each photo's cell keeps its 56dp height
        int cell = Math.round(56 * write.getResources().getDisplayMetrics().density);
        assertEquals(cell, grid.getChildAt(0).getHeight());

        // The compose intent is kept because PublishActivity's pending request is matched by it.
        // Its result is fed back after the compose screen finishes.
        Intent writeIntent = write.getIntent();
        write.findViewById(R.id.next).performClick();
        TestSupport.idleUntil(write::isFinishing);
        assertTrue(write.isFinishing());
        shadowOf(publish).receiveResult(writeIntent, Activity.RESULT_OK, null);
    }

    @Test
    public void publishingWithoutATitleOrARecipientIsRefused() {
        TestSupport.login(SUN, "000040");
        WritePublishActivity write = Robolectric.buildActivity(WritePublishActivity.class,
                new Intent().putExtra("publishType", 1)).setup().get();
        ((EditText) write.findViewById(R.id.et_content)).setText("No title here.");
        // With no title the first refusal toast appears. With a title but no recipient a second
        // toast appears, no dialog opens and the screen stays.
        write.findViewById(R.id.next).performClick();
        assertEquals("标题与内容为必填信息", ShadowToast.getTextOfLatestToast());

        ((EditText) write.findViewById(R.id.et_title)).setText("No recipient");
        write.findViewById(R.id.next).performClick();
        assertEquals("请选择发布对象", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(write.isFinishing());
    }

    @Test
    public void pushInboxListsMessagesAndOpensTheirList() {
        TestSupport.login(SUN, "000040");
        // In the inbox, a type 2 message opens PublishActivity with publishType 2. A type 3
        // message opens a dialog instead of an activity.
        PushMessagesActivity inbox = Robolectric.buildActivity(PushMessagesActivity.class).setup().get();
        ListView list = (ListView) inbox.findViewById(R.id.list_info_view);
        int homework = waitForRow(list, o -> o instanceof PushModle && ((PushModle) o).getMessageType() == 2);
        assertEquals("Reading log this week", ((PushModle) list.getAdapter().getItem(homework)).getTitle());

        list.performItemClick(null, homework, homework);
        Intent opened = shadowOf(inbox).getNextStartedActivity();
        assertEquals(PublishActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(2, opened.getIntExtra("publishType", 0));

        int system = waitForRow(list, o -> o instanceof PushModle && ((PushModle) o).getMessageType() == 3);
        list.performItemClick(null, system, system);
        assertNull(shadowOf(inbox).getNextStartedActivity());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog != null && dialog.isShowing());
    }

    @Test
    public void pushPollPostsANotificationThatOpensTheInbox() {
        TestSupport.login(LI, "000041");
        // One start command with flags 0 and start id 1 begins the polling.
        Robolectric.buildService(PushService.class).create().startCommand(0, 1);
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        TestSupport.idleUntil(() -> shadowOf(manager).size() > 0);
        // The notification is posted with PushService.NOTIFICATION_FLAG as its id, and its content
        // intent opens the inbox.
        Notification n = shadowOf(manager).getNotification(PushService.NOTIFICATION_FLAG);
        assertNotNull(n);
        assertEquals("Fire drill next week", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        // Robolectric's shadow of the PendingIntent returns the intent it wraps.
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(PushMessagesActivity.class.getName(), tap.getComponent().getClassName());
    }

    @Test
    public void detailsOpenedWithoutANoticeStayEmpty() {
        // Started with no extras, the details screen loads nothing and leaves the title empty.
        PublishDetailsActivity details = Robolectric.buildActivity(PublishDetailsActivity.class).setup().get();
        assertEquals("", text(details, R.id.tv_publish_title));
    }

    @Test
    public void photosStopAtSix() {
        TestSupport.login(SUN, "000040");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        WritePublishActivity write = Robolectric.buildActivity(WritePublishActivity.class,
                new Intent().putExtra("publishType", 1)).setup().get();
        // Picking 4 photos with 6 allowed leaves room for 2 more, so the second picker may return
        // only 2. Then 4 + 2 = 6 fills the grid and the add cell goes away.
        pickPhotos(write, 4, 6);
        pickPhotos(write, 2, 2);
        GridView grid = (GridView) write.findViewById(R.id.gridView);
        TestSupport.idleUntil(() -> grid.getChildCount() == 6);
        // six photos and no add cell: tapping the last photo opens no picker
        grid.performItemClick(grid.getChildAt(5), 5, 5);
        assertNull(shadowOf(write).getNextStartedActivityForResult());
    }

    /** Taps the grid's add cell, checks how many the picker may return and returns that many. */
    private static void pickPhotos(WritePublishActivity write, int count, int allowed) {
        GridView grid = (GridView) write.findViewById(R.id.gridView);
        // Waits until every adapter item has a child view, so the last child really is the add
        // cell.
        TestSupport.idleUntil(() -> grid.getChildCount() > 0 && grid.getChildCount() == grid.getAdapter().getCount());
        int add = grid.getChildCount() - 1;
        grid.performItemClick(grid.getChildAt(add), add, add);
        ShadowActivity.IntentForResult picker = shadowOf(write).getNextStartedActivityForResult();
        assertEquals(allowed, picker.intent.getIntExtra("max_select_count", 0));
        ArrayList<String> picked = new ArrayList<>();
        // The paths are only strings here. The test checks cell counts, not images.
        for (int i = 0; i < count; i++) picked.add("/sdcard/DCIM/photo" + i + ".jpg");
        shadowOf(write).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", picked));
    }

    @Test
    public void pullingToRefreshReloadsTheNoticesAndTheInbox() {
        TestSupport.login(LI, "000041");
        ListView notices = (ListView) startPublish(1).findViewById(R.id.list_info_view);
        waitForRow(notices, titled("Staff meeting on Friday"));
        pullToRefresh(notices);
        waitForRow(notices, titled("Staff meeting on Friday"));

        ListView inbox = (ListView) Robolectric.buildActivity(PushMessagesActivity.class).setup().get().findViewById(R.id.list_info_view);
        waitForRow(inbox, o -> o instanceof PushModle);
        pullToRefresh(inbox);
        waitForRow(inbox, o -> o instanceof PushModle);
    }

    /** Pulls the list down past its header as a finger does to refresh, then taps its second row while it reloads. */
    private static void pullToRefresh(ListView list) {
        // Needs at least three children, because the tap lands one pixel inside the top of child
        // 2.
        TestSupport.idleUntil(() -> list.getChildCount() > 2);
        int row = list.getChildAt(2).getTop() + 1;
        // Each pair is a touch action and a y coordinate, all at x 10. The finger presses near the
        // top, drags down to 900 and releases, then taps at row.
        int[][] moves = {{MotionEvent.ACTION_DOWN, 1}, {MotionEvent.ACTION_MOVE, 50}, {MotionEvent.ACTION_MOVE, 100},
                {MotionEvent.ACTION_MOVE, 900}, {MotionEvent.ACTION_UP, 900}, {MotionEvent.ACTION_DOWN, row}, {MotionEvent.ACTION_UP, row}};
        for (int[] move : moves) {
            list.dispatchTouchEvent(MotionEvent.obtain(0, 0, move[0], 10, move[1], 0));
        }
        // TestSupport.adapter gives the list's own adapter. Its count must be 0 while the reload
        // runs.
        assertEquals(0, TestSupport.adapter(list).getCount());
    }

    @Test
    public void aFailedLoadMoreIsAskedForAgain() {
        TestSupport.login(LI, "000041");
        Backend b = Backend.get();
        JsonObject message = null, post = null;
        // message and post keep the last rows added. Their times fall from 100 to 80, so these are
        // the oldest, which the second page brings.
        synchronized (b) {
            // older than anything seeded, so the last of them come on the second page
            for (int i = 0; i < 21; i++) {
                message = pushMessage(4, "Old news " + i, 100 - i, true);
                post = new JsonObject();
                post.addProperty("id", b.nextId("articles"));
                post.addProperty("articleType", 3);
                post.addProperty("authorUserId", 4);
                post.addProperty("title", "Old post " + i);
                post.addProperty("publishTime", 100 - i);
                post.addProperty("auditStatus", 0);
                b.table("articles").add(post);
            }
        }
        ListView inbox = (ListView) Robolectric.buildActivity(PushMessagesActivity.class).setup().get().findViewById(R.id.list_info_view);
        waitForRow(inbox, o -> o instanceof PushModle);
        // The load-more fails while that oldest row has no time field, then succeeds once the
        // field is back.
        loadMoreAfterAFailure(inbox, message, "time");
        waitForRow(inbox, o -> "Old news 20".equals(((PushModle) o).getTitle()));

        EduExperActivity screen = Robolectric.buildActivity(EduExperActivity.class).setup().get();
        screen.findViewById(R.id.title_2).performClick();
        TestSupport.idle();
        // After title_2, the fragment at index 1 holds the list checked here.
        ListView mine = (ListView) screen.getSupportFragmentManager().getFragments().get(1).getView().findViewById(R.id.list_info_view);
        waitForRow(mine, o -> true);
        loadMoreAfterAFailure(mine, post, "publishTime");
        waitForRow(mine, o -> "Old post 20".equals(((InfoModle) o).getTitle()));
    }

    /** Taps "more" while the server fails on the row (its time field gone), then again once it is back. */
    private static void loadMoreAfterAFailure(ListView list, JsonObject row, String timeField) {
        Backend b = Backend.get();
        View more = list.findViewById(R.id.plistview_footer_content);
        JsonElement time;
        // The field is removed and put back under the backend lock, so no request reads the row
        // while it changes.
        synchronized (b) {
            time = row.remove(timeField);
        }
        more.performClick();
        // Idles so the failed request completes before the row is restored.
        TestSupport.idle();
        synchronized (b) {
            row.add(timeField, time);
        }
        more.performClick();
    }

    @Test
    public void pushPollingRunsOneLoopThatEndsWithTheService() {
        TestSupport.login("13800000010", "000010");
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        ServiceController<PushService> service = Robolectric.buildService(PushService.class).create().startCommand(0, 1);
        TestSupport.idle();
        // Five minutes after the first poll, the test restarts the service.
        main.idleFor(Duration.ofMinutes(5));
        // started again: it polls now and its next poll is ten minutes from here
        service.startCommand(0, 2);
        TestSupport.idle();
        manager.cancelAll();
        synchronized (Backend.get()) {
            // This message is added after the restarted service's poll, so only a later poll can
            // report it.
            pushMessage(1, "Sports day", 2000000000L, false);
        }
        main.idleFor(Duration.ofMinutes(5));
        TestSupport.idle();
        // Five minutes after the restart nothing is posted. At ten minutes the poll finds the
        // message.
        assertEquals(0, shadowOf(manager).size());
        main.idleFor(Duration.ofMinutes(5));
        TestSupport.idleUntil(() -> shadowOf(manager).size() > 0);
        assertEquals("Sports day", shadowOf(manager).getNotification(PushService.NOTIFICATION_FLAG)
                .extras.getCharSequence(Notification.EXTRA_TITLE).toString());

        // a destroyed service polls no more
        manager.cancelAll();
        synchronized (Backend.get()) {
            pushMessage(1, "Book fair", 2000000000L, false);
        }
        // After destroy, ten more minutes pass and no notification for the new message appears.
        service.destroy();
        main.idleFor(Duration.ofMinutes(10));
        TestSupport.idle();
        assertEquals(0, shadowOf(manager).size());
    }

    /** Adds a push message of the user to the backend stand-in (hold its lock). */
    private static JsonObject pushMessage(long userId, String title, long time, boolean delivered) {
        Backend b = Backend.get();
        JsonObject p = new JsonObject();
        p.addProperty("id", b.nextId("pushMessages"));
        p.addProperty("userId", userId);
        p.addProperty("title", title);
        // Tests that expect a notification add rows with delivered set to false. The load-more
        // test adds them with true.
        p.addProperty("messageType", 3);
        p.addProperty("time", time);
        p.addProperty("delivered", delivered);
        b.table("pushMessages").add(p);
        return p;
    }

    private static PublishActivity startPublish(int publishType) {
        // Builds a fully set-up PublishActivity for the given type.
        return Robolectric.buildActivity(PublishActivity.class,
                new Intent().putExtra("publishType", publishType)).setup().get();
    }

    private static Predicate<Object> titled(String title) {
        return o -> o instanceof PublishModle && title.equals(((PublishModle) o).getNoticeTitle());
    }

    /** Idles until a row of the list matches and returns its list position (headers counted). */
    private static int waitForRow(ListView list, Predicate<Object> match) {
        // A one-element array lets the lambda pass the position out.
        int[] found = {-1};
        TestSupport.idleUntil(() -> {
            // The adapter may still be null right after setup, so it is checked on each pass. Null
            // items, such as header rows, are skipped.
            for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
                Object item = list.getAdapter().getItem(i);
                if (item != null && match.test(item)) {
                    found[0] = i;
                    return true;
                }
            }
            return false;
        });
        // Fails with "row not shown" if no row matched when the wait ended.
        assertTrue("row not shown", found[0] >= 0);
        return found[0];
    }

    private static String text(Activity activity, int id) {
        // Reads the text of a TextView. It throws a ClassCastException if the id belongs to
        // another view type.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}

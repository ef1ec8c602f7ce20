/*
 * Exercises the class page, the area and school tree, and the camera lists against the test
 * backend, with a separate login per test to show what each account sees. Camera names are read
 * from whatever list adapters the window holds, through CameraScreens. Each screen a tap opens is
 * checked through the intent it started, then built from that intent when the test follows it. A
 * test that reaches live playback ends the device session in a finally block, so a failed
 * assertion does not leave a stream running.
 */
package com.elneria.ppt.gardener;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.app.libs.bean.NodeModle;
import com.app.libs.wedgets.EmptyLayout;
import com.elneria.ppt.gardener.activity.CameraList2Activity;
import com.elneria.ppt.gardener.activity.CameraListActivity;
import com.elneria.ppt.gardener.activity.ChatMainActivity;
import com.elneria.ppt.gardener.activity.InfoListActivity;
import com.elneria.ppt.gardener.activity.PPClassActivity;
import com.elneria.ppt.gardener.activity.PublishActivity;
import com.elneria.ppt.gardener.activity.TreeCameraActivity;
import com.renrelia.PlayActivity2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ClassCamerasTest {

    @Before
    public void setUp() {
        TestSupport.startBackend();
    }

    @Test
    public void classPageListsTheClassCamerasAndItsButtonsOpenTheirScreens() {
        // This account sees the class page with one class camera and without the school picker.
        TestSupport.login("13800000040", "000040");
        final PPClassActivity page = Robolectric.buildActivity(PPClassActivity.class).setup().get();

        // Loads finish asynchronously, so the test idles until the expected count appears and only
        // then asserts the exact names.
        TestSupport.idleUntil(() -> CameraScreens.cameraNames(page.getWindow().getDecorView()).size() == 1);
        assertEquals(Collections.singletonList("Big Class 1 Classroom"), CameraScreens.cameraNames(page.getWindow().getDecorView()));
        assertEquals(View.VISIBLE, page.findViewById(R.id.tag_video_list).getVisibility());
        // The right bar button is the school picker, and it is not visible for this user.
        assertNotEquals(View.VISIBLE, page.findViewById(R.id.bar_txt_right).getVisibility());

        page.findViewById(R.id.btn_notify).performClick();
        Intent notices = shadowOf(page).getNextStartedActivity();
        assertEquals(PublishActivity.class.getName(), notices.getComponent().getClassName());
        // The notice and homework buttons open the same publishing screen, told apart by
        // publishType 1 and 2.
        assertEquals(1, notices.getIntExtra("publishType", 0));

        page.findViewById(R.id.btn_hwork).performClick();
        Intent homework = shadowOf(page).getNextStartedActivity();
        assertEquals(PublishActivity.class.getName(), homework.getComponent().getClassName());
        assertEquals(2, homework.getIntExtra("publishType", 0));

        page.findViewById(R.id.btn_comm).performClick();
        assertEquals(ChatMainActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());

        page.findViewById(R.id.btn_exp).performClick();
        Intent articles = shadowOf(page).getNextStartedActivity();
        assertEquals(InfoListActivity.class.getName(), articles.getComponent().getClassName());
        // The experience button opens the article list with articleType 3.
        assertEquals(3, articles.getIntExtra("articleType", 0));
    }

    @Test
    public void adminPicksASchoolOfTheTreeAndSeesItsCameras() {
        TestSupport.login("13800000010", "000010");
        PPClassActivity page = Robolectric.buildActivity(PPClassActivity.class).setup().get();
        TextView pickSchool = (TextView) page.findViewById(R.id.bar_txt_right);
        // For this account the picker is shown, with its label.
        assertEquals(View.VISIBLE, pickSchool.getVisibility());
        assertEquals("选择学校", pickSchool.getText().toString());

        pickSchool.performClick();
        Intent toTree = shadowOf(page).getNextStartedActivity();
        assertEquals(TreeCameraActivity.class.getName(), toTree.getComponent().getClassName());
        TreeCameraActivity tree = Robolectric.buildActivity(TreeCameraActivity.class, toTree).setup().get();
        final ExpandableListView nodes = (ExpandableListView) tree.findViewById(R.id.tree_list);
        // The tree lists two top-level nodes.
        TestSupport.idleUntil(() -> nodes.getExpandableListAdapter().getGroupCount() == 2);
        assertEquals(2, nodes.getExpandableListAdapter().getGroupCount());

        // Clicking group 0 expands it, which puts its first child at flat position 1 for the next
        // click.
        nodes.performItemClick(null, 0, 0);    // the first area opens
        nodes.performItemClick(null, 1, 0);    // its first school
        Intent toCameras = shadowOf(tree).getNextStartedActivity();
        assertEquals(CameraList2Activity.class.getName(), toCameras.getComponent().getClassName());
        // The chosen school travels to the next screen as a serialized NodeModle extra.
        assertEquals("Sunshine Kindergarten", ((NodeModle) toCameras.getSerializableExtra("NodeModle")).getNodeName());

        final CameraList2Activity cameras = Robolectric.buildActivity(CameraList2Activity.class, toCameras).setup().get();
        // The school's list holds four cameras, in this order.
        TestSupport.idleUntil(() -> CameraScreens.cameraNames(cameras.getWindow().getDecorView()).size() == 4);
        assertEquals(Arrays.asList("Big Class 1 Classroom", "Middle Class 1 Classroom", "Small Class 1 Classroom",
                "Sunshine Playground"), CameraScreens.cameraNames(cameras.getWindow().getDecorView()));

        // CameraListActivity, started with the same school, plays the camera of a row live
        CameraListActivity list = Robolectric.buildActivity(CameraListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CameraListActivity.class).putExtras(toCameras)).setup().get();
        // putExtras copied the extras of toCameras, so this list gets the same NodeModle.
        ListView rows = (ListView) list.findViewById(R.id.list_info_view);
        // Waits until adapter position 2 exists. The adapter positions include the list's header
        // rows.
        TestSupport.idleUntil(() -> rows.getAdapter().getCount() > 2 + rows.getHeaderViewsCount());
        // Position 2, counted after the header rows, holds the camera whose name the player title
        // shows below.
        View row = rows.getAdapter().getView(2, null, rows);
        // The row is clicked as an item first, as a tap on it would be, before its play button is
        // clicked.
        rows.performItemClick(row, 2, 2);
        row.findViewById(R.id.tv_play).performClick();
        final PlayActivity2 player = Robolectric.buildActivity(PlayActivity2.class, shadowOf(list).getNextStartedActivity()).setup().get();
        // The finally block ends the device stream even when an assertion fails.
        try {
            assertEquals("Middle Class 1 Classroom", ((TextView) player.findViewById(R.id.title)).getText().toString());
            // Waits for a decoded frame from the device to reach the player.
            TestSupport.idleUntil(() -> CameraScreens.hasFrame(player));
            assertTrue(CameraScreens.hasFrame(player));
        } finally {
            CameraScreens.closeDeviceSession();
        }
    }

    @Test
    public void theCameraListEmptiesOnAPullAndStopsItsIndicatorsWhenNoCameraComes() {
        // For this account, the school with id 1 yields four cameras.
        TestSupport.login("13800000030", "000030");
        NodeModle school = new NodeModle();
        school.setNodeId(1);
        school.setNodeName("Sunshine Kindergarten");
        school.setNodeType("school");
        CameraListActivity list = Robolectric.buildActivity(CameraListActivity.class, new Intent().putExtra("NodeModle", school)).setup().get();
        ListView rows = (ListView) list.findViewById(R.id.list_info_view);
        TestSupport.idleUntil(() -> TestSupport.adapter(rows).getCount() == 4);
        // One 400-pixel pull from y=10 to y=410 (down, move, up) triggers a refresh.
        long t = SystemClock.uptimeMillis();
        rows.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
        rows.onTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 50, 410, 0));
        rows.onTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 50, 410, 0));
        // Right after the pull the list holds only its header and footer rows, so the old page is
        // cleared before the reload. The same four cameras then come back.
        assertEquals(rows.getHeaderViewsCount() + rows.getFooterViewsCount(), rows.getCount());
        TestSupport.idleUntil(() -> TestSupport.adapter(rows).getCount() == 4);
        assertEquals(4, TestSupport.adapter(rows).getCount());

        // none of the leader's cameras is in the other school: the list says so, and "more" stops loading
        school.setNodeId(2);
        // The same NodeModle object, changed to id 2, is passed to a second screen.
        CameraListActivity none = Robolectric.buildActivity(CameraListActivity.class, new Intent().putExtra("NodeModle", school)).setup().get();
        // mEmptyLayout is read by reflection because the screen does not expose it.
        EmptyLayout empty = ReflectionHelpers.getField(none, "mEmptyLayout");
        TestSupport.idleUntil(() -> empty.getEmptyView().getVisibility() == View.VISIBLE);
        // Asking for more on an empty school must still end the footer's progress indicator.
        none.findViewById(R.id.plistview_footer_content).performClick();
        View loading = none.findViewById(R.id.plistview_footer_progress);
        TestSupport.idleUntil(() -> loading.getVisibility() == View.GONE);
        assertEquals(View.GONE, loading.getVisibility());
        // The empty view stays visible after the load-more that brought nothing.
        assertEquals(View.VISIBLE, empty.getEmptyView().getVisibility());
    }
}

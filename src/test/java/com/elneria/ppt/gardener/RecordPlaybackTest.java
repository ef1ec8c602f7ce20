package com.elneria.ppt.gardener;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.app.libs.bean.NodeModle;
import com.elneria.ppt.gardener.activity.CameraList2Activity;
import com.renrelia.BackPlayActivity;
import com.renrelia.NewPlayBackActivity;
import com.renrelia.NewPlayBackActivity2;
import com.renrelia.QueryRecordActivity;
import com.renrelia.QueryRecordActivity2;
import com.valbevan.mdklogic.LogicJni;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Recordings of "Big Class 1 Classroom"; the recorders keep 07:00 to 19:00 of every day. */
@RunWith(RobolectricTestRunner.class)
public class RecordPlaybackTest {

    private QueryRecordActivity2 query;

    @Before
    public void setUp() {
        TestSupport.startBackend();
        TestSupport.login("13800000030", "000030");
        NodeModle school = new NodeModle();
        school.setNodeId(1);
        school.setNodeName("Sunshine Kindergarten");
        school.setNodeType("school");
        Intent list = new Intent().putExtra("NodeModle", school);
        final CameraList2Activity cameras = Robolectric.buildActivity(CameraList2Activity.class, list).setup().get();
        TestSupport.idleUntil(() -> CameraScreens.cameraNames(cameras.getWindow().getDecorView()).size() == 4);
        Intent playBack = CameraScreens.tapCameraButton(cameras,
                (ExpandableListView) cameras.findViewById(R.id.list_info_view), 0, R.id.tv_back_play);
        assertEquals(QueryRecordActivity2.class.getName(), playBack.getComponent().getClassName());
        query = Robolectric.buildActivity(QueryRecordActivity2.class, playBack).setup().get();
    }

    @After
    public void tearDown() {
        CameraScreens.closeDeviceSession();
    }

    @Test
    public void queryListsTheRecordingsOfTheRangeAndTypeAndOnePlaysBack() {
        CameraScreens.pickTime(query.findViewById(R.id.starttime), -2, 8);
        CameraScreens.pickTime(query.findViewById(R.id.endtime), -2, 10);
        query.findViewById(R.id.videotype).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(5);
        assertEquals("定时录像", ((TextView) query.findViewById(R.id.videotype_tv)).getText().toString());
        query.findViewById(R.id.queryrecord).performClick();

        final ListView records = (ListView) query.findViewById(R.id.lv);
        TestSupport.idleUntil(() -> records.getAdapter().getCount() == 4);
        assertEquals(4, records.getAdapter().getCount());
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, -2);
        String date = day.get(Calendar.YEAR) + "/" + (day.get(Calendar.MONTH) + 1) + "/" + day.get(Calendar.DAY_OF_MONTH);
        assertEquals(date + " 08:00:00", rowText(records, 0, R.id.tv_start));
        assertEquals(date + " 10:00:00", rowText(records, 3, R.id.tv_end));

        records.performItemClick(null, 1, 1);
        Intent playIntent = shadowOf(query).getNextStartedActivity();
        assertEquals(NewPlayBackActivity2.class.getName(), playIntent.getComponent().getClassName());
        final NewPlayBackActivity2 player = Robolectric.buildActivity(NewPlayBackActivity2.class, playIntent).setup().get();
        final ListView side = (ListView) player.findViewById(R.id.time_item);
        TestSupport.idleUntil(() -> CameraScreens.hasFrame(player) && side.getAdapter().getCount() == 1);
        assertTrue(CameraScreens.hasFrame(player));
        assertEquals(date + " 8:30:0", rowText(side, 0, R.id.tv_start));
        assertEquals("8:30:0", ((TextView) player.findViewById(R.id.start_time)).getText().toString());
    }

    @Test
    public void theCountBoundsTheRecordingsOfTheRange() {
        CameraScreens.pickTime(query.findViewById(R.id.starttime), -3, 7);
        CameraScreens.pickTime(query.findViewById(R.id.endtime), -1, 19);
        ((EditText) query.findViewById(R.id.count)).setText("30");
        query.findViewById(R.id.queryrecord).performClick();
        final ListView records = (ListView) query.findViewById(R.id.lv);
        TestSupport.idleUntil(() -> records.getAdapter().getCount() == 30);
        assertEquals(30, records.getAdapter().getCount());

        ((EditText) query.findViewById(R.id.count)).setText("100");
        query.findViewById(R.id.queryrecord).performClick();
        TestSupport.idleUntil(() -> records.getAdapter().getCount() == 72);
        TestSupport.idle();
        assertEquals(72, records.getAdapter().getCount());
    }

    @Test
    public void aRangeWithoutRecordingsSaysSoAfterOneWithRecordings() {
        CameraScreens.pickTime(query.findViewById(R.id.starttime), -2, 8);
        CameraScreens.pickTime(query.findViewById(R.id.endtime), -2, 10);
        query.findViewById(R.id.queryrecord).performClick();
        final ListView records = (ListView) query.findViewById(R.id.lv);
        TestSupport.idleUntil(() -> records.getAdapter().getCount() == 4 && query.findViewById(R.id.queryrecord).isEnabled());

        CameraScreens.pickTime(query.findViewById(R.id.starttime), -2, 20);
        CameraScreens.pickTime(query.findViewById(R.id.endtime), -2, 22);
        query.findViewById(R.id.queryrecord).performClick();

        TestSupport.idleUntil(() -> "该时间内暂无回放 ".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("该时间内暂无回放 ", ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((ListView) query.findViewById(R.id.lv)).getAdapter().getCount());
    }

    @Test
    public void aRangeThatEndsAtOrBeforeItsStartIsRefused() {
        CameraScreens.pickTime(query.findViewById(R.id.starttime), -2, 8);
        CameraScreens.pickTime(query.findViewById(R.id.endtime), -2, 8);
        query.findViewById(R.id.timeplay).performClick();
        assertEquals("开始时间与结束时间不能相同", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(query).getNextStartedActivity());

        CameraScreens.pickTime(query.findViewById(R.id.endtime), -3, 8);
        query.findViewById(R.id.queryrecord).performClick();
        TestSupport.idleUntil(() -> "请重新选择正确的播放时间 ".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("请重新选择正确的播放时间 ", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rangePlaybackSeeksPausesAndResumes() throws InterruptedException {
        CameraScreens.pickTime(query.findViewById(R.id.starttime), -2, 8);
        CameraScreens.pickTime(query.findViewById(R.id.endtime), -2, 10);
        query.findViewById(R.id.timeplay).performClick();
        Intent playIntent = shadowOf(query).getNextStartedActivity();
        assertTrue(playIntent.getBooleanExtra("bTime", false));
        final NewPlayBackActivity2 player = Robolectric.buildActivity(NewPlayBackActivity2.class, playIntent).setup().get();
        final SeekBar seek = (SeekBar) player.findViewById(R.id.seek_bar);
        assertEquals(2 * 3600, seek.getMax());
        TestSupport.idleUntil(() -> CameraScreens.hasFrame(player));

        seek.setProgress(1800);    // drag to 08:30
        player.onStopTrackingTouch(seek);
        TestSupport.idleUntil(() -> seek.getProgress() >= 1800 && seek.getProgress() < 1900);
        assertTrue(seek.getProgress() >= 1800);

        player.findViewById(R.id.btn_play_pause).performClick();
        TestSupport.idle();
        int paused = seek.getProgress();
        Thread.sleep(1500);
        assertEquals(paused, seek.getProgress());

        player.findViewById(R.id.btn_play_pause).performClick();
        TestSupport.idleUntil(() -> seek.getProgress() > paused);
        assertTrue(seek.getProgress() > paused);

        // the side list holds the range's recordings: the third moves the playback to 09:00
        ListView side = (ListView) player.findViewById(R.id.time_item);
        TestSupport.idleUntil(() -> side.getAdapter().getCount() == 4);
        side.performItemClick(null, 2, 2);
        TestSupport.idleUntil(() -> seek.getProgress() >= 3600);
        assertTrue(seek.getProgress() >= 3600 && seek.getProgress() < 3700);

        player.findViewById(R.id.btn_close).performClick();
        TestSupport.idleUntil(player::isFinishing);
        assertTrue(player.isFinishing());
    }

    @Test
    public void anEmptyCountOrALetterInADateIsRefusedAndTheQueryButtonStaysUsable() {
        ((EditText) query.findViewById(R.id.count)).setText("");
        query.findViewById(R.id.queryrecord).performClick();
        assertEquals("查询条数不对", ShadowToast.getTextOfLatestToast());
        assertTrue(query.findViewById(R.id.queryrecord).isEnabled());

        // the older query screen, where dates and times are typed
        QueryRecordActivity typed = Robolectric.buildActivity(QueryRecordActivity.class, query.getIntent()).setup().get();
        ((EditText) typed.findViewById(R.id.count)).setText("");
        typed.findViewById(R.id.queryrecord).performClick();
        assertEquals("查询条数不对", ShadowToast.getTextOfLatestToast());
        assertTrue(typed.findViewById(R.id.queryrecord).isEnabled());
        ((EditText) typed.findViewById(R.id.count)).setText("10");
        ((EditText) typed.findViewById(R.id.startdate)).setText("2024/1/x");
        ((EditText) typed.findViewById(R.id.starttime)).setText("8:0:0");
        ((EditText) typed.findViewById(R.id.enddate)).setText("2024/1/2");
        ((EditText) typed.findViewById(R.id.endtime)).setText("10:0:0");
        typed.findViewById(R.id.queryrecord).performClick();
        assertEquals("开始日期不对", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aJumpWithoutSecondsIsIgnoredAndPlayersTheSystemDestroysStopTheirPlayback() {
        CameraScreens.pickTime(query.findViewById(R.id.starttime), -2, 8);
        CameraScreens.pickTime(query.findViewById(R.id.endtime), -2, 10);
        query.findViewById(R.id.timeplay).performClick();
        Intent range = shadowOf(query).getNextStartedActivity();
        for (Class<? extends Activity> screen : Arrays.asList(NewPlayBackActivity2.class, NewPlayBackActivity.class,
                BackPlayActivity.class)) {
            ActivityController<? extends Activity> player = Robolectric.buildActivity(screen, new Intent(range).setClass(query, screen)).setup();
            TestSupport.idleUntil(() -> CameraScreens.hasFrame(player.get()));
            if (screen == BackPlayActivity.class) {
                player.get().findViewById(R.id.pointplay).performClick();
                Dialog jump = ShadowDialog.getLatestDialog();
                ((EditText) jump.findViewById(R.id.time)).setText("8:30");
                ((android.support.v7.app.AlertDialog) jump).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            }
            int handle = ReflectionHelpers.getField(player.get(), "m_playBackHandle");
            player.pause().stop().destroy();
            TestSupport.idleUntil(() -> LogicJni.instance().MDK_PausePlayback(handle, false) != 0);
            assertEquals(screen.getSimpleName(), LogicJni.MDK_ERROR_PARAM, LogicJni.instance().MDK_PausePlayback(handle, false));
        }
    }

    private static String rowText(ListView list, int position, int id) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }
}

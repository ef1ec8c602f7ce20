/*
 * Opens the class camera's live view through the class page, as a user would. It then checks what
 * the player shows, its exit confirmation, and its cleanup when the system destroys it. setUp logs
 * in, waits for the single camera, taps its play button and keeps the ActivityController so that
 * tests can drive pause, stop and destroy themselves. tearDown ends any device session a failed
 * test left open.
 */
package com.elneria.ppt.gardener;

import android.app.AlertDialog;
import android.content.Intent;
import android.media.AudioTrack;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.elneria.ppt.gardener.activity.PPClassActivity;
import com.renrelia.PlayActivity;
import com.renrelia.PlayActivity2;
import com.valbevan.mdklogic.LogicJni;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LiveViewTest {

    /**
     * Kept alongside the activity because lifecycle steps after setup go through the controller.
     */
    private ActivityController<PlayActivity2> controller;
    private PlayActivity2 player;

    @Before
    public void setUp() {
        TestSupport.startBackend();
        TestSupport.login("13800000040", "000040");
        final PPClassActivity page = Robolectric.buildActivity(PPClassActivity.class).setup().get();
        TestSupport.idleUntil(() -> CameraScreens.cameraNames(page.getWindow().getDecorView()).size() == 1);
        // Group 0 holds the only camera, and its play button must open PlayActivity2.
        Intent play = CameraScreens.tapCameraButton(page, (ExpandableListView) page.findViewById(R.id.lv_camera), 0, R.id.tv_play);
        assertEquals(PlayActivity2.class.getName(), play.getComponent().getClassName());
        controller = Robolectric.buildActivity(PlayActivity2.class, play).setup();
        player = controller.get();
    }

    @After
    public void tearDown() {
        CameraScreens.closeDeviceSession();
    }

    @Test
    public void liveViewShowsTheCameraNameTheAdAndTheCamerasFrames() {
        assertEquals("Big Class 1 Classroom", ((TextView) player.findViewById(R.id.title)).getText().toString());

        // The three conditions are awaited together because the frame, the hidden progress bar and
        // the ad countdown arrive independently.
        TestSupport.idleUntil(() -> CameraScreens.hasFrame(player)
                && player.findViewById(R.id.liveProgressBar).getVisibility() == View.GONE
                && ((TextView) player.findViewById(R.id.tv_left_time)).getText().toString().startsWith("广告"));
        assertTrue(CameraScreens.hasFrame(player));
        assertEquals(View.GONE, player.findViewById(R.id.liveProgressBar).getVisibility());
        // The countdown label must hold a whole number of seconds between its fixed parts.
        assertTrue(((TextView) player.findViewById(R.id.tv_left_time)).getText().toString().matches("广告\\d+秒后结束"));
    }

    @Test
    public void leavingAsksFirstThenStopsTheLiveView() {
        TestSupport.idleUntil(() -> player.findViewById(R.id.liveProgressBar).getVisibility() == View.GONE);

        // Back is sent to onKeyDown as a key event, and it opens a confirmation instead of
        // finishing.
        player.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定要退出吗?", shadowOf(confirm).getMessage().toString());
        assertFalse(player.isFinishing());

        // Confirming finishes the screen and reports the stop through a toast whose text is
        // checked exactly.
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.idleUntil(player::isFinishing);
        assertTrue(player.isFinishing());
        assertEquals("停止视频成功0", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void liveViewsTheSystemDestroysStopTheirStreamAndLetTheirAudioGo() {
        TestSupport.idleUntil(() -> CameraScreens.hasFrame(player));
        // The play handle is read before destroy, while the activity still holds it.
        int handle = ReflectionHelpers.getField(player, "m_realPlayHandle");
        // pause, stop and destroy run in this order, as when the system removes the screen.
        controller.pause().stop().destroy();

        // PlayActivity, the older live view, with the same camera
        ActivityController<PlayActivity> older = Robolectric.buildActivity(PlayActivity.class, player.getIntent()).setup();
        // The older player reuses the first player's intent, so it opens the same camera.
        TestSupport.idleUntil(() -> CameraScreens.hasFrame(older.get()));
        int olderHandle = ReflectionHelpers.getField(older.get(), "m_realPlayHandle");
        older.pause().stop().destroy();
        TestSupport.idle();
        // After destroy, the older player's audio track is stopped.
        assertEquals(AudioTrack.PLAYSTATE_STOPPED, ((AudioTrack) ReflectionHelpers.getField(older.get(), "m_audioTrack")).getPlayState());
        // A stop on either handle is refused with MDK_ERROR_PARAM, so destroying each player
        // already ended its stream.
        assertEquals(LogicJni.MDK_ERROR_PARAM, LogicJni.instance().MDK_StopRealplay(handle));
        assertEquals(LogicJni.MDK_ERROR_PARAM, LogicJni.instance().MDK_StopRealplay(olderHandle));
    }
}

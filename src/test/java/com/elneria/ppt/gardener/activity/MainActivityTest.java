/*
 * Robolectric tests for the main screen. Each test starts the backend and logs in a teacher
 * account, then reaches MainActivity through the intent SplashActivity starts, using launch().
 * Helpers read which tab fragment is visible, switch to the me tab and send a full back key press.
 * Tests drive clicks and then check the intents the activity starts, the toasts and dialogs it
 * shows and the text its fragments display. For asynchronous loads they idle the main looper
 * through TestSupport until a condition holds.
 */
package com.elneria.ppt.gardener.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.app.libs.bean.HKCameraModle;
import com.app.libs.http.ApiHttpClient;
import com.elneria.ppt.gardener.PPTGApplication;
import com.elneria.ppt.gardener.R;
import com.elneria.ppt.gardener.TestSupport;
import com.elneria.ppt.gardener.fragment.FindFragment;
import com.elneria.ppt.gardener.fragment.HomePageFragment;
import com.elneria.ppt.gardener.fragment.MyFragment;
import com.renrelia.PlayActivity2;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.renrelia.QueryRecordActivity2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Runs before each test, so every test begins with the backend running and the teacher account
     * logged in. A test that needs another account logs in again itself before launching.
     */
    @Before
    public void setUp() {
        TestSupport.startBackend();
        TestSupport.login("13800000040", "000040");
    }

    /** The launcher with a stored login opens the main screen. */
    private static MainActivity launch() {
        // setup() drives the splash through create, start and resume. With a stored login it
        // starts MainActivity, and that recorded intent is reused so MainActivity gets whatever
        // extras the splash put on it.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent toMain = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), toMain.getComponent().getClassName());
        return Robolectric.buildActivity(MainActivity.class, toMain).setup().get();
    }

    /**
     * Runs pending main-looper tasks first, so fragment transactions committed by a tab click are
     * applied before visibility is read. Fails if two fragments are visible at once, and returns
     * null when none is.
     */
    private static Fragment shown(MainActivity main) {
        shadowOf(Looper.getMainLooper()).idle();
        Fragment visible = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f.isVisible()) {
                assertNull("one tab at a time", visible);
                visible = f;
            }
        }
        return visible;
    }

    @Test
    public void tabsSwitchPages() {
        MainActivity main = launch();
        assertTrue(shown(main) instanceof HomePageFragment);

        // The convenience tab must show FindFragment with its gift layout on screen.
        main.findViewById(R.id.main_tab_convenience).performClick();
        assertTrue(shown(main) instanceof FindFragment);
        assertTrue(main.findViewById(R.id.layout_gift).isShown());

        main.findViewById(R.id.main_tab_my).performClick();
        assertTrue(shown(main) instanceof MyFragment);
        // The nickname shown is that of the account logged in by setUp.
        assertEquals("Teacher Sun", ((TextView) main.findViewById(R.id.tv_nick_name)).getText().toString());

        main.findViewById(R.id.main_tab_home).performClick();
        assertTrue(shown(main) instanceof HomePageFragment);
    }

    @Test
    public void homeCameraPlaysLiveOrLooksUpRecordings() {
        MainActivity main = launch();
        final ListView list = (ListView) main.findViewById(R.id.home_camera_list);
        // The camera list fills after a request, so the test idles until the adapter has at least
        // one row.
        TestSupport.idleUntil(() -> list.getAdapter().getCount() > 0);
        ListAdapter adapter = list.getAdapter();
        HKCameraModle camera = (HKCameraModle) adapter.getItem(0);
        // Builds row 0 straight from the adapter with no recycled view, so its click listeners are
        // the ones the adapter sets.
        View row = adapter.getView(0, null, list);
        assertEquals(camera.getCameraName(), ((TextView) row.findViewById(R.id.tv_camera_title)).getText().toString());

        // Tapping the play area opens a choice dialog. Its tv_play entry starts live playback and
        // passes the camera as a serializable extra under the key HKCameraModle.
        row.findViewById(R.id.paly_relat).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.tv_play).performClick();
        Intent live = shadowOf(main).getNextStartedActivity();
        assertEquals(PlayActivity2.class.getName(), live.getComponent().getClassName());
        assertEquals(camera.getCameraName(), ((HKCameraModle) live.getSerializableExtra("HKCameraModle")).getCameraName());

        // The same row opens the dialog again, and the playback entry leads to the recording
        // lookup with the same camera.
        row.findViewById(R.id.paly_relat).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_playback).performClick();
        Intent records = shadowOf(main).getNextStartedActivity();
        assertEquals(QueryRecordActivity2.class.getName(), records.getComponent().getClassName());
        assertEquals(camera.getCameraName(), ((HKCameraModle) records.getSerializableExtra("HKCameraModle")).getCameraName());
    }

    @Test
    public void lostSessionBringsTheLoginScreen() {
        // the stored session is no longer known to the server
        ApiHttpClient.addHeadInfo("sid", "expired-session");
        // With the unknown sid, the main screen finishes itself, starts LoginActivity and shows a
        // toast. All three are checked.
        final MainActivity main = launch();
        TestSupport.idleUntil(() -> main.isFinishing());
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertNotNull(ShadowToast.getTextOfLatestToast());

        // the main screen left nothing below it: a good login leads to it again
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        // Logging in with valid credentials finishes the login screen and starts MainActivity
        // again.
        LoginActivityTest.type(login, "13800000040", "000040");
        TestSupport.idleUntil(login::isFinishing);
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Clicks the me tab and returns the root view of whichever fragment is visible then. The call
     * throws a NullPointerException if no fragment is visible.
     */
    private static View meTab(MainActivity main) {
        main.findViewById(R.id.main_tab_my).performClick();
        return shown(main).getView();
    }

    @Test
    public void aSchoolLeaderSeesTheOrderAndReviewEntriesWithCountsAndATeacherNone() {
        // For the teacher account from setUp, the whole school-leader block is gone.
        View teacher = meTab(launch());
        assertEquals(View.GONE, teacher.findViewById(R.id.schoolLoder_linear).getVisibility());

        // Logging in as the leader account and launching again shows the order and register
        // entries. The counts 1 and 7 come from the backend's data for that account.
        TestSupport.login("13800000030", "000030");
        View leader = meTab(launch());
        assertTrue(leader.findViewById(R.id.order_form).isShown());
        assertTrue(leader.findViewById(R.id.register_lin).isShown());
        assertTrue(leader.findViewById(R.id.order_message).isShown());
        assertEquals("1", ((TextView) leader.findViewById(R.id.order_number)).getText().toString());
        assertEquals("7", ((TextView) leader.findViewById(R.id.student_number)).getText().toString());
    }

    @Test
    public void loggingOutInSettingsShowsTheLoggedOutMeTabAndTheLauncherAsksForLogin() {
        // Keeps the ActivityController so the test can pause and resume this same MainActivity
        // while settings runs on top of it.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
                shadowOf(splash).getNextStartedActivity()).setup();
        MainActivity main = controller.get();
        View me = meTab(main);
        me.findViewById(R.id.view_setting).performClick();
        Intent toSettings = shadowOf(main).getNextStartedActivity();
        // Pausing before settings and resuming after it is how the activity sees a return from
        // another screen. The checks below expect the me tab's existing view to show the logout.
        controller.pause();
        Robolectric.buildActivity(SettingsActivity.class, toSettings).setup().get()
                .findViewById(R.id.settings_logout).performClick();
        controller.resume();
        assertEquals("未登录", ((TextView) me.findViewById(R.id.tag_login_welcome)).getText().toString());
        assertEquals(View.GONE, me.findViewById(R.id.tv_phone).getVisibility());

        // After logout, a fresh splash finds no stored login and starts LoginActivity.
        SplashActivity again = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(LoginActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());

        // logged in again, the header shows the phone and loads an https avatar from its own address
        TestSupport.login("13800000040", "000040");
        // Writes the avatar URL into the application's properties directly. The pause and resume
        // pair that follows makes the header read it again.
        PPTGApplication.getInstance().setProperty("UserModle.headPortraitUrl", "https://img.example/a.png");
        controller.pause();
        controller.resume();
        assertEquals(View.VISIBLE, me.findViewById(R.id.tv_phone).getVisibility());
        ImageView avatar = me.findViewById(R.id.iv_avatar);
        // ImageLoader keys a view's load by its memory-cache key: the URL, an underscore and the
        // target size. So only the prefix is compared.
        assertTrue(ImageLoader.getInstance().getLoadingUriForView(avatar).startsWith("https://img.example/a.png_"));
    }

    /**
     * Sends both the down and up events of the back key, as a real key press does.
     */
    private static void back(MainActivity main) {
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void backTwiceLeaves() {
        MainActivity main = launch();
        back(main);
        // The first press only shows a toast naming the app and keeps the activity. The second
        // press, sent straight after, finishes it.
        assertEquals("再按一次退出" + main.getString(R.string.app_name), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        back(main);
        assertTrue(main.isFinishing());
    }

    @Test
    public void aboutHandsTheAppsVersionToItsPage() {
        MainActivity main = launch();
        meTab(main).findViewById(R.id.view_about_ppt).performClick();
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        WebView page = about.findViewById(R.id.comwebview);
        // Robolectric's WebView renders nothing, so the test calls the page-finished callback
        // itself. The activity then loads a javascript: URL that hands the version string to the
        // page.
        shadowOf(page).getWebViewClient().onPageFinished(page, shadowOf(page).getLastLoadedUrl());
        assertEquals("javascript:setVersion('Version:1.0')", shadowOf(page).getLastLoadedUrl());
    }
}

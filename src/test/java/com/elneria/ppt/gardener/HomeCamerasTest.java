/*
 * Covers the home screen's camera tab and the recorder player's failure path against the test
 * backend. tearDown ends the device session after each test, so a stream left by a failing test
 * does not reach the next one.
 */
package com.elneria.ppt.gardener;

import android.content.Intent;
import android.view.View;

import com.app.libs.bean.HKCameraModle;
import com.elneria.ppt.gardener.activity.HKPlayerActivity2;
import com.elneria.ppt.gardener.activity.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class HomeCamerasTest {

    @Before
    public void setUp() {
        TestSupport.startBackend();
    }

    @After
    public void tearDown() {
        CameraScreens.closeDeviceSession();
    }

    @Test
    public void homeTabListsTheCamerasOfTheTeachersClasses() {
        // This teacher's classes have two cameras, listed in this order on the home tab.
        TestSupport.login("13800000041", "000041");
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        TestSupport.idleUntil(() -> CameraScreens.cameraNames(main.getWindow().getDecorView()).size() == 2);
        assertEquals(Arrays.asList("Middle Class 1 Classroom", "Small Class 1 Classroom"),
                CameraScreens.cameraNames(main.getWindow().getDecorView()));
    }

    @Test
    public void aLiveViewThatFailsAndCannotSignInToThePlatformOffersPlayAgain() {
        HKCameraModle camera = new HKCameraModle();
        camera.setSzDeviceId("NVR-S9-0001");    // a recorder the platform does not hold
        // Started without a login, with only the device id set in the extra.
        HKPlayerActivity2 player = Robolectric.buildActivity(HKPlayerActivity2.class, new Intent().putExtra("HKCameraModle", camera)).setup().get();
        // Once playback fails and signing in to the platform fails too, the play-again button
        // appears and the progress bar is hidden.
        TestSupport.idleUntil(() -> player.findViewById(R.id.player_btn).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, player.findViewById(R.id.player_btn).getVisibility());
        assertEquals(View.GONE, player.findViewById(R.id.liveProgressBar).getVisibility());
    }
}

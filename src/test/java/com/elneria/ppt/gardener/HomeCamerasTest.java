package com.elneria.ppt.gardener;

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
        TestSupport.login("13800000041", "000041");
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        TestSupport.idleUntil(() -> CameraScreens.cameraNames(main.getWindow().getDecorView()).size() == 2);
        assertEquals(Arrays.asList("Middle Class 1 Classroom", "Small Class 1 Classroom"),
                CameraScreens.cameraNames(main.getWindow().getDecorView()));
    }
}

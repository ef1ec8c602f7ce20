/*
 * Tests the face photo screens against the backend: the school's portrait list, replacing a
 * portrait through RegisterResultActivity with and without a finished upload, the same path
 * started from CollectPicturesActivity, and camera start, switch and frame handling in
 * DetectorActivity. The face DetectorActivity would return is injected with receiveResult, using a
 * small JPEG from Screens. The uploaded address is read from the result screen's private picUrl by
 * reflection. Reopening the portrait list then shows that the address was stored. Fixture students
 * are added through Screens and removed by close.
 */
package com.elneria.ppt.gardener.students;

import static com.elneria.ppt.gardener.TestSupport.adapter;
import static com.elneria.ppt.gardener.students.Screens.next;
import static com.elneria.ppt.gardener.students.Screens.tapItem;
import static com.elneria.ppt.gardener.students.Screens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.Camera;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import com.app.libs.bean.StudentInfoModle;
import com.elneria.ppt.gardener.R;
import com.elneria.ppt.gardener.TestSupport;
import com.elneria.ppt.gardener.activity.photocollectui.CollectPicturesActivity;
import com.elneria.ppt.gardener.activity.photocollectui.DetectorActivity;
import com.elneria.ppt.gardener.activity.photocollectui.RegisterResultActivity;
import com.elneria.ppt.gardener.activity.photocollectui.StudentInfoActivity;
import com.elneria.ppt.gardener.perview.camera.CameraEngine;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;


/** Face photos: the school's portrait list, replacing a portrait, and the face camera. */
@RunWith(RobolectricTestRunner.class)
public class FacePhotoTest {

    private final Screens screens = new Screens();

    @Before
    public void setUp() {
        // Started before the login in every test, since the login goes through the backend.
        TestSupport.startBackend();
        TestSupport.login("13800000040", "000040");
    }

    @After
    public void tearDown() {
        screens.close();
    }

    private StudentInfoActivity openPortraits(String shownStudent) {
        StudentInfoActivity portraits = screens.start(StudentInfoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), StudentInfoActivity.class));
        TestSupport.idleUntil(() -> texts(portraits.findViewById(R.id.pl_student), R.id.st_name).contains(shownStudent));
        return portraits;
    }

    private static StudentInfoModle student(StudentInfoActivity portraits, String name) {
        // Uses the row index as the adapter position, e.g. a name in the third row gives
        // getItem(2); this holds while rows match adapter items one to one.
        ListView list = portraits.findViewById(R.id.pl_student);
        return (StudentInfoModle) adapter(list).getItem(texts(list, R.id.st_name).indexOf(name));
    }

    @Test
    public void listsTheSchoolsStudentsWithTheirPortraits() {
        StudentInfoActivity portraits = openPortraits("Amy");
        assertTrue(texts(portraits.findViewById(R.id.pl_student), R.id.st_name).containsAll(java.util.Arrays.asList("Amy", "Ben", "Cara", "Dan")));
        // Amy is a seeded student, and this is her seeded portrait address.
        assertEquals("http://app-server.example:5000/files/s1001.png", student(portraits, "Amy").getPortraitUrl());
    }

    @Test
    public void replacesAPortraitWithTheFaceTheCameraReturns() {
        // Class 101 fixture, taken out again by close in tearDown.
        screens.student("Pia", 101);
        StudentInfoActivity portraits = openPortraits("Pia");
        // Sent as an item click, so the list's item listener starts the result screen, which is
        // then built from the recorded intent.
        tapItem(portraits.findViewById(R.id.pl_student), R.id.st_name, "Pia");
        RegisterResultActivity result = screens.start(RegisterResultActivity.class, next(portraits));
        result.findViewById(R.id.btn_retry).performClick();
        ShadowActivity.IntentForResult capture = shadowOf(result).getNextStartedActivityForResult();
        // Retry asks the detector for a result, so the request is taken from the for-result queue.
        assertEquals(DetectorActivity.class.getName(), capture.intent.getComponent().getClassName());

        // What DetectorActivity returns once it has a face.
        shadowOf(result).receiveResult(capture.intent, 0X37,
                new Intent().putExtra("UserName", "Pia").putExtra("DetectorBitmapData", Screens.jpeg()));
        // picUrl becomes non-empty once the upload has replied.
        TestSupport.idleUntil(() -> !TextUtils.isEmpty((String) ReflectionHelpers.getField(result, "picUrl")));
        String picUrl = ReflectionHelpers.getField(result, "picUrl");
        // Confirming sends the new address, and the success toast marks the end of the save.
        result.findViewById(R.id.btn_sure).performClick();
        TestSupport.idleUntil(() -> "更换成功".equals(ShadowToast.getTextOfLatestToast()));

        StudentInfoActivity again = openPortraits("Pia");
        // A new screen reloads the list, so the address it shows comes from the backend.
        assertEquals(picUrl, student(again, "Pia").getPortraitUrl());
    }

    @Test
    public void submitBeforeTheUploadRepliesLeavesTheScreenUsable() {
        StudentInfoActivity portraits = openPortraits("Amy");
        tapItem(portraits.findViewById(R.id.pl_student), R.id.st_name, "Amy");
        RegisterResultActivity result = screens.start(RegisterResultActivity.class, next(portraits));
        result.findViewById(R.id.btn_retry).performClick();
        // Sure is clicked right after the face arrives, with no idling, so the upload has not
        // replied yet.
        shadowOf(result).receiveResult(shadowOf(result).getNextStartedActivityForResult().intent, 0X37,
                new Intent().putExtra("UserName", "Amy").putExtra("DetectorBitmapData", Screens.jpeg()));
        result.findViewById(R.id.btn_sure).performClick();
        assertEquals("请重新获取照片", ShadowToast.getTextOfLatestToast());
        // The refusal must also hide the loading overlay, or the screen would stay blocked.
        assertEquals(View.GONE, result.findViewById(R.id.layout_loading).getVisibility());
    }

    @Test
    public void collectPicturesHandsTheCaptureOnForUpload() {
        screens.student("Pia", 101);
        StudentInfoActivity portraits = openPortraits("Pia");
        CollectPicturesActivity collect = screens.start(CollectPicturesActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CollectPicturesActivity.class)
                        .putExtra("info", student(portraits, "Pia")).putExtra("schoolId", 1L));
        collect.findViewById(R.id.btn_start_take).performClick();
        // The result intent here already names RegisterResultActivity, and the next intent collect
        // starts is taken just below.
        shadowOf(collect).receiveResult(shadowOf(collect).getNextStartedActivityForResult().intent, 0X37,
                new Intent(collect, RegisterResultActivity.class).putExtra("UserName", "Pia").putExtra("DetectorBitmapData", Screens.jpeg()));
        RegisterResultActivity result = screens.start(RegisterResultActivity.class, next(collect));
        // Unlike the earlier test, this wait is asserted.
        assertTrue(TestSupport.idleUntil(() -> !TextUtils.isEmpty((String) ReflectionHelpers.getField(result, "picUrl"))));
        result.findViewById(R.id.btn_sure).performClick();
        TestSupport.idleUntil(() -> "更换成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(ReflectionHelpers.getField(result, "picUrl"), student(openPortraits("Pia"), "Pia").getPortraitUrl());
    }

    private static Camera camera(DetectorActivity detector) {
        CameraEngine engine = ReflectionHelpers.getField(detector, "engine");
        // engine is null until the detector has set up its camera.
        return engine == null ? null : engine.mCamera;
    }

    private static boolean previewing(DetectorActivity detector, int cameraId) {
        Camera camera = camera(detector);
        // Checking the last opened id tells the two cameras apart, since both may report
        // previewing.
        return camera != null && shadowOf(camera).isPreviewing() && ShadowCamera.getLastOpenedCameraId() == cameraId;
    }

    @Test
    public void faceCameraOpensSwitchesAndStopsAtTheLicenceCheck() {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        // Back is id 0 and front is id 1, so an id tells the side.
        ShadowCamera.addCameraInfo(0, back);
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(1, front);
        // The side chosen last (kept across screens), front at first.
        int side = ReflectionHelpers.getStaticField(DetectorActivity.class, "CAMERA_MODE");
        // The front side maps to id 1 and every other side to 0.
        int first = side == Camera.CameraInfo.CAMERA_FACING_FRONT ? 1 : 0;

        DetectorActivity detector = screens.start(DetectorActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DetectorActivity.class).putExtra("UserName", "Amy"));
        TestSupport.idleUntil(() -> previewing(detector, first));
        detector.findViewById(R.id.bar_txt_right).performClick();
        // 1 - first flips 0 and 1, so the switch must open the other camera.
        TestSupport.idleUntil(() -> previewing(detector, 1 - first));

        // Frames reach the detector, which never initialised: it refused at its licence check.
        for (int i = 0; i < 6; i++) {
            // Each buffer is sized like a 640x480 YUV 4:2:0 frame, 640 * 480 * 3 / 2 = 460800
            // bytes, the layout of Android's default NV21 preview format.
            shadowOf(camera(detector)).invokePreviewCallback(new byte[640 * 480 * 3 / 2]);
        }
        TestSupport.idle();
        // Without a detection the screen neither finishes nor sets a result.
        assertFalse(detector.isFinishing());
        assertNull(shadowOf(detector).getResultIntent());
    }
}

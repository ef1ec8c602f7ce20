/*
 * Checks the update offer that MainActivity makes at launch. publish adds a release record with a
 * chosen force flag and stored APK bytes to the backend's appVersions table, and unpublish removes
 * that same record after each test. Each test then waits for the dialog whose message is the
 * release's update log. Accepting it starts UpdateService, which the test drives by hand and
 * watches through a progress listener until the file is on disk. Declining a forced update must
 * close the screen, and a release equal to the app's own version must bring no dialog.
 */
package com.elneria.ppt.gardener.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.elneria.ppt.gardener.TestSupport;
import com.elneria.ppt.gardener.services.UpdateProgressListener;
import com.elneria.ppt.gardener.services.UpdateService;
import com.google.gson.JsonObject;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {

    /**
     * These bytes are both what the backend serves and what the downloaded file must hold, so the
     * round trip is compared byte for byte.
     */
    private final byte[] apk = "new version".getBytes();
    /**
     * Kept in a field so that unpublish removes the exact object that publish added.
     */
    private JsonObject release;

    @Before
    public void setUp() {
        TestSupport.startBackend();
        TestSupport.login("13800000040", "000040");
    }

    /**
     * forceUpdate is 1 for a forced update and 0 for an optional one, as the two tests use it.
     */
    private void publish(int forceUpdate) {
        release = new JsonObject();
        release.addProperty("platform", "android");
        release.addProperty("appVersion", "2.0");
        release.addProperty("forceUpdate", forceUpdate);
        release.addProperty("updateLog", "Recordings can be searched by class");
        // The value that storeFile returns becomes the release's download address.
        release.addProperty("downloadUrl", Backend.get().storeFile("gardener-2.0.apk", apk));
        Backend.get().table("appVersions").add(release);
    }

    @After
    public void unpublish() {
        // Without this removal the release would stay in the table and could show up in the next
        // test's check.
        Backend.get().table("appVersions").remove(release);
    }

    private static AlertDialog offer(final MainActivity main) {
        // The version check runs in the background, so the test idles until a dialog exists before
        // it reads one.
        TestSupport.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Recordings can be searched by class", shadowOf(dialog).getMessage().toString());
        return dialog;
    }

    @Test
    public void newVersionIsOfferedAndDownloaded() throws Exception {
        publish(0);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        offer(main).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Application app = RuntimeEnvironment.getApplication();
        Intent start = shadowOf(app).getNextStartedService();
        while (!UpdateService.class.getName().equals(start.getComponent().getClassName())) {
            start = shadowOf(app).getNextStartedService(); // MainActivity also starts the push service
        }
        ServiceController<UpdateService> service = Robolectric.buildService(UpdateService.class, start).create();
        // Index 0 is set on success and index 1 on error; an array is used because the anonymous
        // listener can write to its elements but not to a local.
        final boolean[] done = new boolean[2];
        ((UpdateService.LocalBinder) service.get().onBind(start)).setUpdateProgressListener(new UpdateProgressListener() {
            public void start() { }
            public void update(int progress) { }
            public void success() { done[0] = true; }
            public void error() { done[1] = true; }
        });
        // The download only starts once the command is delivered, so the listener must be in place
        // before this call or its callbacks would be missed.
        service.startCommand(0, 1);
        TestSupport.idleUntil(() -> done[0] || done[1]);

        assertTrue(done[0]);
        // The service writes the APK under the app's external files directory, in update/flag,
        // keeping the name of the stored file.
        File file = new File(app.getExternalFilesDir(null), "update/flag/gardener-2.0.apk");
        assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
    }

    @Test
    public void cancellingAForcedUpdateLeaves() {
        publish(1);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The negative button on a forced update is expected to finish MainActivity, not just
        // close the dialog.
        offer(main).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.isFinishing());
    }

    @Test
    public void theAppsOwnVersionIsNotOffered() {
        // the seeded newest version is 1.0, the app's
        Robolectric.buildActivity(MainActivity.class).setup();
        // A "weixx" log line starting with "nVersion:" shows that the check has finished; without
        // this wait a missing dialog might only mean the check had not yet run.
        TestSupport.idleUntil(() -> ShadowLog.getLogsForTag("weixx").stream().anyMatch(l -> l.msg.startsWith("nVersion:")));
        // Drains the main looper so that any dialog posted after the log line would exist before
        // the null check.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}

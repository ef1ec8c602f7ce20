/*
 * Checks that a picture picked on the personal-info screen becomes the user's avatar. The test
 * first confirms that the seeded avatar address serves a decodable image. It then taps the avatar
 * row, writes an 8×8 PNG, and returns its path to the screen as the picker's result. After that it
 * waits until the avatar address stored in the app's login model changes. The bytes served at the
 * new address must equal the file that was picked.
 */
package com.elneria.ppt.gardener.activity.person;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.TextView;

import com.elneria.ppt.gardener.PPTGApplication;
import com.elneria.ppt.gardener.R;
import com.elneria.ppt.gardener.TestSupport;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class Person_main_activityTest {

    @Before
    public void setUp() {
        TestSupport.startBackend();
        TestSupport.login("13800000040", "000040");
    }

    /**
     * Reads the avatar address from the user model the app keeps after login, which is the value
     * the silent re-login replaces.
     */
    private static String storedAvatar() {
        return PPTGApplication.getInstance().getLoginUserModle().getUserModle().getHeadPortraitUrl();
    }

    @Test
    public void pickedPictureBecomesTheAvatar() throws Exception {
        // Granted first so the avatar tap can go on to open the picker.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // MyFragment opens it with a plain intent
        Person_main_activity person = Robolectric.buildActivity(Person_main_activity.class).setup().get();
        assertEquals("Teacher Sun", ((TextView) person.findViewById(R.id.nick_name)).getText().toString());
        // Captured before the change so the wait below can spot the new value.
        final String before = storedAvatar();
        // the seeded avatar is a picture that the backend serves
        byte[] seeded = read(new URL(before));
        assertNotNull(BitmapFactory.decodeByteArray(seeded, 0, seeded.length));

        person.findViewById(R.id.ln_personal_info_avatar).performClick();
        // The picker is started for a result, and its request intent is used to deliver the reply.
        ShadowActivity.IntentForResult pick = shadowOf(person).getNextStartedActivityForResult();
        File picture = new File(person.getCacheDir(), "me.png");
        FileOutputStream out = new FileOutputStream(picture);
        // A blank 8×8 ARGB image saved as PNG, just big enough to be a valid picture file.
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        ArrayList<String> chosen = new ArrayList<String>();
        chosen.add(picture.getAbsolutePath());
        // The screen reads the picked paths from the "select_result" string list extra, here
        // holding the single file.
        shadowOf(person).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", chosen));

        // upload, change, then the silent re-login stores the new user
        TestSupport.idleUntil(() -> !before.equals(storedAvatar()));
        String after = storedAvatar();
        assertNotEquals(before, after);
        // Reads the local file and the backend's copy through the same helper and compares them
        // byte for byte.
        assertArrayEquals(read(picture.toURI().toURL()), read(new URL(after)));
    }

    /**
     * Reads a stream to its end in 4096-byte chunks, so it works for both file: and http
     * addresses.
     */
    private static byte[] read(URL url) throws Exception {
        InputStream in = url.openStream();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) != -1; ) bytes.write(buf, 0, n);
        in.close();
        return bytes.toByteArray();
    }
}

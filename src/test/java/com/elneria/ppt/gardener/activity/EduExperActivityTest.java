/*
 * Checks the experiences screen, whose tabs are fragments found by index in the fragment manager.
 * The published tab lists approved articles, and the mine tab lists the logged-in teacher's own,
 * including one waiting for review. A post written on the publish screen is stored as pending and
 * tied to that user. Every test logs in as the same teacher in setUp. One test sets an article's
 * auditStatus to 1 and sets it back to 0 in finally, both under the Backend object's lock, so
 * other tests keep seeing that article as pending.
 */
package com.elneria.ppt.gardener.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.elneria.ppt.gardener.R;
import com.elneria.ppt.gardener.TestSupport;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class EduExperActivityTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void setUp() {
        TestSupport.startBackend();
        TestSupport.login("13800000040", "000040");
    }

    /** The list of the tab's fragment (tabs are added in the order they are first shown). */
    private static ListView list(EduExperActivity screen, int tab) {
        // Runs pending looper work first, so a tab that was just clicked has its fragment added
        // before it is looked up by index.
        TestSupport.idle();
        Fragment f = screen.getSupportFragmentManager().getFragments().get(tab);
        return (ListView) f.getView().findViewById(R.id.list_info_view);
    }

    private static List<String> titles(final ListView list) {
        // Waits for at least one row beyond the header and footer views, then renders each row
        // between them through getView to read its title.
        TestSupport.idleUntil(() -> list.getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
        List<String> out = new ArrayList<>();
        for (int i = list.getHeaderViewsCount(); i < list.getCount() - list.getFooterViewsCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            out.add(((TextView) row.findViewById(R.id.tv_safety_title)).getText().toString());
        }
        return out;
    }

    @Test
    public void publishedAndMyExperiences() {
        EduExperActivity screen = Robolectric.buildActivity(EduExperActivity.class).setup().get();
        ListView published = list(screen, 0);
        assertEquals(Arrays.asList("Reading together every evening", "Letting children help in the kitchen",
                "Praise the effort, not the result", "Outdoor play in every weather"), titles(published));
        // Item clicks take adapter positions; the expected id 35 shows which article position 2
        // opens.
        published.performItemClick(null, 2, 0);
        assertEquals("http://app-server.example:5000/koala/h5/articleDetail/articleDetail.html?id=35",
                shadowOf(screen).getNextStartedActivity().getStringExtra("Url"));

        // mine: the teacher's own, the one waiting for review too, and no one else's
        screen.findViewById(R.id.title_2).performClick();
        List<String> mine = titles(list(screen, 1));
        assertTrue(mine.containsAll(Arrays.asList("Reading together every evening", "Outdoor play in every weather",
                "Handling the first week of school")));
        assertFalse(mine.contains("Letting children help in the kitchen"));
    }

    @Test
    public void anExperienceIsPublishedOnceApproved() {
        Backend b = Backend.get();
        JsonObject waiting = b.find("articles", "title", "Handling the first week of school");
        // The write is made while holding the Backend object's lock, and so is the restore below,
        // so any code that also locks on it sees the change in a single step.
        synchronized (b) {
            waiting.addProperty("auditStatus", 1);
        }
        try {
            EduExperActivity screen = Robolectric.buildActivity(EduExperActivity.class).setup().get();
            assertTrue(titles(list(screen, 0)).contains("Handling the first week of school"));
        } finally {
            synchronized (b) {
                // Setting it back to 0 returns the article to pending, which the mine-tab check
                // and the four published experiences listed elsewhere rely on.
                waiting.addProperty("auditStatus", 0);
            }
        }
    }

    @Test
    public void publishingTextAndAPhotoStoresAPendingPostOfTheUser() throws Exception {
        // The read-storage permission is granted before the screen opens.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        EduExperActivity screen = Robolectric.buildActivity(EduExperActivity.class).setup().get();
        screen.findViewById(R.id.bar_right_text).performClick();
        // The write screen is built from the intent that the publish button started for a result.
        WritePublishActivity write = Robolectric.buildActivity(WritePublishActivity.class,
                shadowOf(screen).getNextStartedActivityForResult().intent).setup().get();
        ((EditText) write.findViewById(R.id.et_title)).setText("Naming feelings with picture cards");
        ((EditText) write.findViewById(R.id.et_content)).setText("The cards help the shy ones speak.");
        // A real 64 by 48 PNG in a temporary folder; its path is handed back below as if it had
        // been picked.
        File photo = tmp.newFile("card.png");
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "png", photo);
        GridView grid = (GridView) write.findViewById(R.id.gridView);
        // The grid has children only after layout. Clicking its first cell starts an activity for
        // a result, which is answered with the photo path under "select_result".
        TestSupport.idleUntil(() -> grid.getChildCount() > 0);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        shadowOf(write).receiveResult(shadowOf(write).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("select_result", new ArrayList<>(Arrays.asList(photo.getAbsolutePath()))));
        write.findViewById(R.id.next).performClick();
        // Submitting runs asynchronously, so the screen finishing is taken as the sign that the
        // post has been saved.
        TestSupport.idleUntil(write::isFinishing);

        JsonObject post = Backend.get().find("articles", "title", "Naming feelings with picture cards");
        // User 3 is the teacher logged in by setUp; auditStatus 0 is the pending value that the
        // restore above also uses.
        assertEquals(3, post.get("authorUserId").getAsInt());
        assertEquals(0, post.get("auditStatus").getAsInt());
        // The photo is uploaded, and its address follows the text in the stored content as an img
        // tag.
        assertTrue(post.get("content").getAsString().startsWith("The cards help the shy ones speak.<img src=\"http://"));
    }
}

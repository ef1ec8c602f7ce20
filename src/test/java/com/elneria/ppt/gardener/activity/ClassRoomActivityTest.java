/*
 * Drives the classroom screen and its player against the backend's data. The first test counts the
 * rows of the two recycler lists and the online list, then clicks rows and the right bar button
 * and checks the intent each click starts. Another test appends a lesson that has only a title and
 * teachers to module 3's defaults, and removes it in a finally block so later tests see the
 * original four rows. The player tests advance the main looper's clock by sixteen seconds to run
 * the ad countdown out. They check that the chosen video URI is set only after the ad ends, and
 * that it is still unset when the activity was destroyed during the ad.
 */
package com.elneria.ppt.gardener.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.app.libs.bean.ClassVideoModle;
import com.elneria.ppt.gardener.R;
import com.elneria.ppt.gardener.TestSupport;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowVideoView;

import java.time.Duration;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class ClassRoomActivityTest {

    /**
     * Prefix of every expected video address: the extras carry the full URL, so comparisons join
     * FILES and the file name.
     */
    private static final String FILES = "http://app-server.example:5000/files/";

    @Before
    public void setUp() {
        TestSupport.startBackend();
    }

    /**
     * RecyclerView makes view holders only during layout, so the list is measured at exactly 2000
     * px wide and at most 400 px high, then laid out, before the holder is asked for; a position
     * that does not fit in those 400 px has no holder and fails with a NullPointerException.
     */
    private static View rowOf(RecyclerView rv, int position) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.AT_MOST));
        rv.layout(0, 0, 2000, rv.getMeasuredHeight());
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Looks only at the direct children of the player view and returns the first VideoView; a
     * video nested deeper is not found and the test fails with an AssertionError.
     */
    private static VideoView videoOf(View player) {
        ViewGroup g = (ViewGroup) player;
        for (int i = 0; i < g.getChildCount(); i++) {
            if (g.getChildAt(i) instanceof VideoView) return (VideoView) g.getChildAt(i);
        }
        throw new AssertionError("no video view in the player");
    }

    @Test
    public void classroomListsItsThreeRowsAndOpensALesson() {
        ClassRoomActivity classroom = Robolectric.buildActivity(ClassRoomActivity.class).setup().get();
        final RecyclerView lectures = (RecyclerView) classroom.findViewById(R.id.rv_list_msjt);
        RecyclerView replays = (RecyclerView) classroom.findViewById(R.id.rv_list_kthf);
        ListView online = (ListView) classroom.findViewById(R.id.class_video_list);
        // Only the lecture list is waited on, and the other two counts are read right after it, so
        // they must already be filled by then.
        TestSupport.idleUntil(() -> lectures.getAdapter().getItemCount() > 0);
        assertEquals(3, lectures.getAdapter().getItemCount());
        assertEquals(2, replays.getAdapter().getItemCount());
        assertEquals(4, online.getAdapter().getCount());
        // getView builds the row straight from the adapter, without a layout pass; index 1 is the
        // second online lesson.
        View lesson = online.getAdapter().getView(1, null, online);
        assertEquals("First English songs", ((TextView) lesson.findViewById(R.id.tv_classroom_title)).getText().toString());
        assertEquals("主讲:Ms Brown", ((TextView) lesson.findViewById(R.id.tv_classroom_teacher)).getText().toString());

        // Clicking this row hands the player a serialized ClassVideoModle under the key
        // "ClassVideoModle", so its video is read back from the started intent.
        View replay = rowOf(replays, 1);
        assertEquals("Middle Class 1: rhythm games", ((TextView) replay.findViewById(R.id.tv_classroom_title)).getText().toString());
        replay.performClick();
        Intent play = shadowOf(classroom).getNextStartedActivity();
        assertEquals(ClassroomPlayerActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(FILES + "course-5.mp4", ((ClassVideoModle) play.getSerializableExtra("ClassVideoModle")).getVideo());

        // The click passes a null view and only the position; the expected course-8 shows which
        // lesson position 2 maps to.
        online.performItemClick(null, 2, 0);
        assertEquals(FILES + "course-8.mp4", ((ClassVideoModle) shadowOf(classroom).getNextStartedActivity()
                .getSerializableExtra("ClassVideoModle")).getVideo());

        // The right bar image starts a web page, given its title and address in the "Title" and
        // "Url" extras.
        classroom.findViewById(R.id.bar_img_right).performClick();
        Intent statement = shadowOf(classroom).getNextStartedActivity();
        assertEquals("版权引导", statement.getStringExtra("Title"));
        assertEquals("http://edu-portal.example:5000/html/h5/mySelf/videoExplain.html", statement.getStringExtra("Url"));
    }

    @Test
    public void aLessonWithoutAPreviewIsListed() {
        // This is the backend's live array, so it is changed in place and restored in finally; the
        // new entry carries only a title and teachers, with no video or preview fields.
        JsonArray online = Backend.get().find("courseModules", "id", 3).getAsJsonArray("defaults");
        JsonObject puppets = new JsonObject();
        puppets.addProperty("title", "Shadow puppets");
        puppets.addProperty("teachers", "Mr Guo");
        online.add(puppets);
        try {
            ClassRoomActivity classroom = Robolectric.buildActivity(ClassRoomActivity.class).setup().get();
            ListView list = (ListView) classroom.findViewById(R.id.class_video_list);
            // Five is the four seeded lessons plus the one appended last, which is why it is read
            // at index 4.
            TestSupport.idleUntil(() -> list.getAdapter().getCount() == 5);
            View lesson = list.getAdapter().getView(4, null, list);
            assertEquals("Shadow puppets", ((TextView) lesson.findViewById(R.id.tv_classroom_title)).getText().toString());
        } finally {
            online.remove(puppets);
        }
    }

    /**
     * Destroys the player while the ad countdown runs, then lets sixteen seconds of main-looper
     * time pass, the same span after which the next test sees the video set, and checks that no
     * video URI was set.
     */
    @Test
    public void leavingDuringTheAdStartsNoVideoLater() {
        ClassVideoModle lesson = new ClassVideoModle();
        lesson.setVideo(FILES + "course-1.mp4");
        ActivityController<ClassroomPlayerActivity> player = Robolectric.buildActivity(ClassroomPlayerActivity.class,
                new Intent().putExtra("ClassVideoModle", lesson)).setup();
        TextView countdown = (TextView) player.get().findViewById(R.id.tv_left_time);
        VideoView video = videoOf(player.get().findViewById(R.id.video_player));
        TestSupport.idleUntil(() -> countdown.getText().toString().startsWith("广告"));

        // Pause, stop and destroy follow the lifecycle order, and anything posted for the ad's end
        // would run inside the idleFor below.
        player.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
        assertNull(shadowOf(video).getVideoURIString());
    }

    @Test
    public void playerShowsTheAdThenPlaysTheChosenLesson() {
        ClassVideoModle lesson = new ClassVideoModle();
        lesson.setTitle("Fun with numbers");
        lesson.setVideo(FILES + "course-1.mp4");
        Intent intent = new Intent().putExtra("ClassVideoModle", lesson);
        ClassroomPlayerActivity player = Robolectric.buildActivity(ClassroomPlayerActivity.class, intent).setup().get();
        final TextView countdown = (TextView) player.findViewById(R.id.tv_left_time);
        VideoView video = videoOf(player.findViewById(R.id.video_player));

        // Waits until the countdown text carries the ad prefix; the timer has ticked by then, so
        // the seconds-left suffix can be checked.
        TestSupport.idleUntil(() -> countdown.getText().toString().startsWith("广告"));
        assertTrue(countdown.getText().toString().endsWith("秒后结束"));
        assertEquals(View.VISIBLE, player.findViewById(R.id.ad_view).getVisibility());
        assertNull(shadowOf(video).getVideoURIString());

        // Sixteen seconds of looper time let the countdown finish: the ad view is gone, and the
        // lesson's URI is set and started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
        assertEquals(View.GONE, player.findViewById(R.id.ad_view).getVisibility());
        assertEquals(FILES + "course-1.mp4", shadowOf(video).getVideoURIString());
        assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());
    }
}

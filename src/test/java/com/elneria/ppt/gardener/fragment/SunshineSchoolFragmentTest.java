/*
 * Robolectric test of the school home tab hosted in the main screen. It waits until the news grid,
 * the safety list and the video RecyclerView each hold four items from the backend. It then checks
 * where a news click leads and reads that page, and the page for an unknown id, through
 * TestSupport. Next it lays out the video list by hand so its rows exist and plays the third video
 * in the page's own player. Last, it checks the intents started by the safety and classroom
 * buttons.
 */
package com.elneria.ppt.gardener.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.elneria.ppt.gardener.R;
import com.elneria.ppt.gardener.TestSupport;
import com.elneria.ppt.gardener.activity.ClassRoomActivity;
import com.elneria.ppt.gardener.activity.InfoListActivity;
import com.elneria.ppt.gardener.activity.MainActivity;
import com.elneria.ppt.gardener.activity.WebPageActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SunshineSchoolFragmentTest {

    @Before
    public void setUp() {
        TestSupport.startBackend();
        TestSupport.login("13800000040", "000040");
    }

    /**
     * Reads a TextView inside a given row as a string, so a row view built by an adapter can be
     * checked without being attached to a window.
     */
    private static String title(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void homeShowsTheArticlesAndPlaysAChosenVideo() throws Exception {
        SunshineSchoolFragment home = SunshineSchoolFragment.newInstance(0);
        MainActivity main = OldTabHost.show(home);
        View v = home.getView();
        final GridView news = (GridView) v.findViewById(R.id.school_news_grid);
        final ListView safety = (ListView) v.findViewById(R.id.school_safety_list);
        final RecyclerView videos = (RecyclerView) v.findViewById(R.id.gv_video_list);
        // The three lists load separately, so one condition waits for all of them before any row
        // is read.
        TestSupport.idleUntil(() -> news.getAdapter().getCount() == 4 && safety.getAdapter().getCount() == 4
                && videos.getAdapter().getItemCount() == 4);
        assertEquals("Spring sports day results", title(news.getAdapter().getView(0, null, news), R.id.tv_news_title));
        assertEquals("Fire drill: what children learned",
                title(safety.getAdapter().getView(0, null, safety), R.id.tv_safety_title));

        // The click uses position 0 with a null view, and the address expected below carries the
        // first news item's article id.
        news.performItemClick(null, 0, 0);
        Intent article = shadowOf(main).getNextStartedActivity();
        assertEquals(WebPageActivity.class.getName(), article.getComponent().getClassName());
        assertEquals("http://portal.example:5000/koala/website/h5/articleDetail/articleDetail.html?id=6",
                article.getStringExtra("Url"));
        // the page at that address is the article's, and an unknown id gets the not-found page
        String page = TestSupport.page(article.getStringExtra("Url"));
        assertTrue(page.contains("<h1>Spring sports day results</h1>"));
        assertTrue(page.contains("Big Class 1 won the relay"));
        // Only the id value is swapped for one the backend does not know, which must give the
        // not-found page rather than an error.
        assertTrue(TestSupport.page(article.getStringExtra("Url").replace("id=6", "id=999")).contains("<h1>文章不存在</h1>"));

        // the third video plays in the page's player
        videos.measure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.AT_MOST));
        // A RecyclerView binds no view holders until it is measured and laid out. It is measured
        // 2000 wide and at most 400 high, then laid out at its measured height, so
        // findViewHolderForAdapterPosition can return the third row.
        videos.layout(0, 0, 2000, videos.getMeasuredHeight());
        View third = videos.findViewHolderForAdapterPosition(2).itemView;
        assertEquals("Our school garden", title(third, R.id.tv_video_title));
        third.performClick();
        // Clicking a video row shows the page's own player and hides the play button instead of
        // starting another screen.
        ViewGroup player = (ViewGroup) v.findViewById(R.id.video_player_item_1);
        assertEquals(View.VISIBLE, player.getVisibility());
        assertEquals(View.GONE, v.findViewById(R.id.play_btn).getVisibility());
        VideoView video = null;
        // The VideoView is found by its type among the player's children. If there is none, video
        // stays null and the address check below fails.
        for (int i = 0; i < player.getChildCount(); i++) {
            if (player.getChildAt(i) instanceof VideoView) video = (VideoView) player.getChildAt(i);
        }
        assertEquals("http://app-server.example:5000/files/video-3.mp4", shadowOf(video).getVideoURIString());

        v.findViewById(R.id.btn_safety).performClick();
        Intent safetyList = shadowOf(main).getNextStartedActivity();
        assertEquals(InfoListActivity.class.getName(), safetyList.getComponent().getClassName());
        // getIntExtra returns the default 0 when the extra is missing, so 2 shows that the button
        // set the article type.
        assertEquals(2, safetyList.getIntExtra("articleType", 0));
        v.findViewById(R.id.btn_classroom).performClick();
        assertEquals(ClassRoomActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}

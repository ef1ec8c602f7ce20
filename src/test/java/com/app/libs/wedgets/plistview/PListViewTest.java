/*
 * Drives PListView with synthetic touch drags and footer clicks and counts the callbacks its
 * listener receives. setUp places the list in a bare activity with a three-row adapter, sets it as
 * the content view and idles the main looper. This lays the list out before any gesture is sent.
 */
package com.app.libs.wedgets.plistview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;

import com.elneria.ppt.gardener.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/**
 * The list screens page with PListView: a pull asks for page 0 again, the footer for the next
 * page, and a screen turns load-more off when a page comes back short.
 */
@RunWith(RobolectricTestRunner.class)
public class PListViewTest {
    private PListView list;
    private int refreshes;
    private int loads;

    @Before
    public void setUp() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        list = new PListView(activity);
        list.setXListViewListener(new PListView.IPListViewListener() {
            @Override
            public void onRefresh() {
                refreshes++;
            }

            @Override
            public void onLoadMore() {
                loads++;
            }
        });
        list.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, Arrays.asList("a", "b", "c")));
        activity.setContentView(list);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Sends one gesture: a down at y=10, ten moves that each add a tenth of the distance, and an
     * up at y=10+distance. For example, drag(400) ends at y=410.
     */
    private void drag(float distance) {
        long t = SystemClock.uptimeMillis();
        list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
        for (int i = 1; i <= 10; i++) {
            list.onTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 50, 10 + distance * i / 10, 0));
        }
        list.onTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 50, 10 + distance, 0));
    }

    @Test
    public void pullingDownPastTheHeaderRefreshesOnceUntilStopped() {
        drag(30);
        assertEquals("a short pull springs back", 0, refreshes);
        drag(400);
        // A second long pull while the first refresh is still open must not fire again, so the
        // count stays 1 until stopRefresh ends it.
        drag(400);
        assertEquals(1, refreshes);
        list.stopRefresh();
        drag(400);
        assertEquals(2, refreshes);
        list.stopRefresh();
        // With pull refresh disabled, a long pull fires nothing, yet the header view stays
        // attached.
        list.setPullRefreshEnable(false);
        drag(400);
        assertEquals(2, refreshes);
        assertEquals("the header stays row 0", 1, list.getHeaderViewsCount());
    }

    @Test
    public void footerLoadsTheNextPageOnlyWhileLoadMoreIsOn() {
        View footer = list.findViewById(R.id.plistview_footer_content);
        // The footer only reacts while load-more is on, as the last click after
        // setPullLoadEnable(false) shows.
        list.setPullLoadEnable(true);
        footer.performClick();
        // This click lands while the first load is still open, so it is ignored.
        footer.performClick();
        assertEquals("one request until stopLoadMore", 1, loads);
        list.stopLoadMore();
        footer.performClick();
        assertEquals(2, loads);
        list.stopLoadMore();
        // a short page: the screen turns load-more off
        list.setPullLoadEnable(false);
        // Turning load-more off hides the footer content as well as stopping its clicks.
        assertEquals(View.GONE, footer.getVisibility());
        footer.performClick();
        assertEquals(2, loads);
    }
}

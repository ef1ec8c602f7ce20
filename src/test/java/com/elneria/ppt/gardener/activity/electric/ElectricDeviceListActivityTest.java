/*
 * Checks the standalone electric device list. The screen loads a first page of 20 devices, and
 * tapping a row opens the detail activity with that device's page address. The detail activity
 * must title its bar and load exactly that address in its web view, and the backend page at that
 * address must be about the same device. Tapping "more" after a full first page must bring the
 * total to 25.
 */
package com.elneria.ppt.gardener.activity.electric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.elneria.ppt.gardener.R;
import com.elneria.ppt.gardener.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;


@RunWith(RobolectricTestRunner.class)
public class ElectricDeviceListActivityTest {

    @Before
    public void setUp() {
        TestSupport.startBackend();
        TestSupport.login("13800000040", "000040");
    }

    @Test
    public void aRowOpensTheDetailPageOfThatDevice() throws Exception {
        ElectricDeviceListActivity screen = Robolectric.buildActivity(ElectricDeviceListActivity.class).setup().get();
        final ListView list = (ListView) screen.findViewById(R.id.list_info_view);
        // Reuses the header- and footer-free row count from the tab screen's test and waits for
        // the async first page.
        TestSupport.idleUntil(() -> ElectricActivityTest.rows(list) > 0);
        assertEquals(20, ElectricActivityTest.rows(list));

        // the fourth device: the kitchen's smoke detector
        list.performItemClick(null, list.getHeaderViewsCount() + 3, 0);
        Intent toDetail = shadowOf(screen).getNextStartedActivity();
        assertEquals(ElectricDeviceDetailActivity.class.getName(), toDetail.getComponent().getClassName());
        String url = toDetail.getStringExtra("deviceDetailUrl");
        assertEquals("http://app-server.example:5000/koala/h5/electric/device/E11004.html", url);

        ElectricDeviceDetailActivity detail = Robolectric.buildActivity(ElectricDeviceDetailActivity.class, toDetail)
                .setup().get();
        assertEquals("设备详情", ((TextView) detail.findViewById(R.id.bar_title_txt)).getText().toString());
        // The web view must load the intent's address unchanged.
        assertEquals(url, shadowOf((WebView) detail.findViewById(R.id.comwebview)).getLastLoadedUrl());
        // the page at that address is this device's
        String page = TestSupport.page(url);
        assertTrue(page.contains("SD-5-E11004"));
        assertTrue(page.contains("Smoke alarm"));

        // a full first page leaves "more" on
        screen.findViewById(R.id.plistview_footer_content).performClick();
        // The second page arrives asynchronously, so the test waits for the count to pass 20
        // before checking the total.
        TestSupport.idleUntil(() -> ElectricActivityTest.rows(list) > 20);
        assertEquals(25, ElectricActivityTest.rows(list));
    }
}

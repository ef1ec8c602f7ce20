/*
 * Tests the electricity screen's two tabs against seeded backend data. The list helper fetches a
 * tab's fragment by the order tabs were first shown and waits until its list has rows. rows and
 * row skip header and footer views, so test indexes count data rows only. The tests cover the
 * warning rows with their icon levels, tapping a row to open a device page, paging the device tab
 * through its footer, keeping one fragment per tab after a recreate, and how the stored electric
 * token decides which account's devices load.
 */
package com.elneria.ppt.gardener.activity.electric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.elneria.ppt.gardener.PPTGApplication;
import com.elneria.ppt.gardener.R;
import com.elneria.ppt.gardener.TestSupport;
import com.elneria.ppt.gardener.bean.ElectricTokenDto;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ElectricActivityTest {

    /**
     * Base of the device detail address; the device id and ".html" are added to it.
     */
    private static final String DEVICE_PAGE = "http://app-server.example:5000/koala/h5/electric/device/";

    @Before
    public void setUp() {
        TestSupport.startBackend();
        TestSupport.login("13800000040", "000040");
    }

    /** The list of a tab's fragment, once it holds rows (tabs are added in the order they are first shown). */
    static ListView list(ElectricActivity screen, int tab) {
        // Lets pending fragment transactions run, so the tab's fragment is in the manager before
        // it is looked up by index.
        TestSupport.idle();
        // Index 0 is the tab shown at start and index 1 the tab first opened with title_2.
        Fragment f = screen.getSupportFragmentManager().getFragments().get(tab);
        final ListView list = (ListView) f.getView().findViewById(R.id.list_info_view);
        // The rows come from an async request, so the helper waits for data and not just for the
        // view.
        TestSupport.idleUntil(() -> rows(list) > 0);
        return list;
    }

    static int rows(ListView list) {
        // Counts data rows only; for example a count of 22 with one header and one footer gives
        // 20.
        return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    private static View row(ListView list, int i) {
        // The header offset turns a data index into an adapter position, so i = 0 is the first
        // warning and not a header.
        return list.getAdapter().getView(i + list.getHeaderViewsCount(), null, list);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void warningTabListsTheWarningsWithTheirKinds() {
        ElectricActivity screen = Robolectric.buildActivity(ElectricActivity.class).setup().get();
        ListView warnings = list(screen, 0);
        // The warning tab is shown with the list title bar hidden.
        assertEquals(View.GONE, screen.findViewById(R.id.electric_list_title_bar).getVisibility());
        assertEquals(4, rows(warnings));
        String[][] expected = {
                {"Sunshine Kindergarten Kitchen", "Kitchen smoke detector Smoke alarm", "1"},
                {"Sunshine Kindergarten Middle Class 1 room", "Middle Class 1 circuit 2 Leakage current", "2"},
                {"Sunshine Kindergarten Small Class 1 room", "Small Class 1 cable tray Cable over-temperature", "3"},
                {"Sunshine Kindergarten Big Class 1 room", "Big Class 1 circuit 3 Over-current", "2"},
        };
        for (int i = 0; i < expected.length; i++) {
            View row = row(warnings, i);
            assertEquals(expected[i][0], text(row, R.id.electric_device_warn_title));
            assertEquals(expected[i][1], text(row, R.id.electric_device_warn_desc));
            ImageView icon = (ImageView) row.findViewById(R.id.electric_device_warn_icon);
            // The third column is the icon drawable's level, which selects the image for the
            // warning's kind; getCurrent must not be null, so some image matches that level.
            assertEquals(Integer.parseInt(expected[i][2]), icon.getDrawable().getLevel());
            assertNotNull(icon.getDrawable().getCurrent());
        }

        // A raw list position with no header offset; position 1 is expected to open device
        // E11004's page.
        warnings.performItemClick(null, 1, 0);
        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals(ElectricDeviceDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(DEVICE_PAGE + "E11004.html", detail.getStringExtra("deviceDetailUrl"));
    }

    @Test
    public void deviceTabPagesThroughTheDevices() {
        ElectricActivity screen = Robolectric.buildActivity(ElectricActivity.class).setup().get();
        // Switches to the device tab, which is added second and so is fragment index 1.
        screen.findViewById(R.id.title_2).performClick();
        final ListView devices = list(screen, 1);
        // A full first page holds 20 devices.
        assertEquals(20, rows(devices));
        View first = row(devices, 0);
        assertEquals("Smart circuit breaker", text(first, R.id.electric_device_name));
        assertEquals("SCB-200-E11001", text(first, R.id.electric_device_signature));
        assertEquals("Big Class 1 room", text(first, R.id.electric_device_installLocation));

        // The footer's "more" view asks for the next page.
        View more = devices.findViewById(R.id.plistview_footer_content);
        more.performClick();
        TestSupport.idleUntil(() -> rows(devices) > 20);
        // The second page adds 5 devices, 25 in all, and with nothing left the footer is hidden.
        assertEquals(25, rows(devices));
        assertEquals("Garden shed", text(row(devices, 24), R.id.electric_device_installLocation));
        assertEquals(View.GONE, more.getVisibility());
    }

    @Test
    public void aRecreatedScreenKeepsOneFragmentPerTab() {
        ActivityController<ElectricActivity> controller = Robolectric.buildActivity(ElectricActivity.class).setup();
        controller.get().findViewById(R.id.title_2).performClick();
        TestSupport.idle();
        // Recreating restores the fragments from saved state, so this checks that the activity
        // does not add new ones for tabs that already exist.
        controller.recreate();
        TestSupport.idle();
        assertEquals(2, controller.get().getSupportFragmentManager().getFragments().size());
    }

    @Test
    public void listsHoldTheDevicesOfTheAccountThatTheStoredTokenNames() {
        // the teacher's stored token replaced by the area admin's, who has both schools
        ElectricTokenDto token = new ElectricTokenDto();
        // Saving this token replaces the one from login, so the screen asks for the devices of the
        // account it names.
        token.setLnyUserId("lny-1");
        token.setAccessToken("lny-token-1");
        PPTGApplication.getInstance().saveElectricToken(token);
        ListView warnings = list(Robolectric.buildActivity(ElectricActivity.class).setup().get(), 0);
        // This account covers two schools, so it sees 5 warnings where the teacher sees 4.
        assertEquals(5, rows(warnings));
        assertEquals("Maple Kindergarten Kitchen", text(row(warnings, 2), R.id.electric_device_warn_title));

        // The same user id with another access token, which the backend refuses.
        token.setAccessToken("lny-token-0");
        PPTGApplication.getInstance().saveElectricToken(token);
        ElectricActivity refused = Robolectric.buildActivity(ElectricActivity.class).setup().get();
        TestSupport.idle();
        View page = refused.getSupportFragmentManager().getFragments().get(0).getView();
        // A hidden footer shows that loading has ended; list() cannot be used here because it
        // would wait forever for rows that never come.
        TestSupport.idleUntil(() -> page.findViewById(R.id.plistview_footer_content).getVisibility() == View.GONE);
        assertEquals(0, rows((ListView) page.findViewById(R.id.list_info_view)));
    }
}

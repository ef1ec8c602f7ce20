/*
 * Robolectric tests of the address list and the add and edit form, for the seed account named
 * below. Screens starts the activities and is closed after each test. addresses() opens a fresh
 * list and waits for its reply, so after each change a test reopens the list to see what the
 * backend stored, not what the old view still shows. Rows are found by their name text, and a row
 * counts as default only when its mark image was created from the checked resource.
 */
package com.elneria.ppt.gardener.points;

import static com.elneria.ppt.gardener.points.Screens.dialog;
import static com.elneria.ppt.gardener.points.Screens.next;
import static com.elneria.ppt.gardener.points.Screens.row;
import static com.elneria.ppt.gardener.points.Screens.text;
import static com.elneria.ppt.gardener.points.Screens.texts;
import static com.elneria.ppt.gardener.points.Screens.toast;
import static com.elneria.ppt.gardener.points.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.elneria.ppt.gardener.R;
import com.elneria.ppt.gardener.TestSupport;
import com.elneria.ppt.gardener.activity.AddAddressActivity;
import com.elneria.ppt.gardener.activity.ManagerAddressActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Delivery addresses (ManagerAddressActivity, AddAddressActivity) of teacher 13800000040, whose seed
 * (points.json) holds "Sun Home" (default), "Sun Office", "Sun Parents" and "Sun Studio"; each test works on
 * its own row.
 */
@RunWith(RobolectricTestRunner.class)
public class AddressTest {

    /**
     * JUnit makes a new test instance for each test, so each test gets its own Screens, which
     * tearDown closes.
     */
    private final Screens screens = new Screens();
    /**
     * Set by addresses() and used by tests that take the next started intent from it, so
     * addresses() must run before next(manager).
     */
    private ManagerAddressActivity manager;

    @Before
    public void setUp() {
        TestSupport.login("13800000040", "000040");
    }

    @After
    public void tearDown() {
        screens.close();
    }

    /** The address list as MyFragment opens it, once its reply has arrived. */
    private ListView addresses() {
        // Each call starts a new list activity, so a later call reloads the rows from the backend,
        // and manager then points to the newest screen.
        manager = screens.start(ManagerAddressActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ManagerAddressActivity.class));
        ListView list = manager.findViewById(R.id.lv_list_addr);
        // The test waits for the seed's default row. idleUntil returns false if that row never
        // shows, and assertTrue turns that into a failure.
        assertTrue(TestSupport.idleUntil(() -> names(list).contains("Sun Home")));
        return list;
    }

    private static List<String> names(ListView list) {
        return texts(list, R.id.tv_name);
    }

    /** The names of the rows whose default mark is on. */
    private static List<String> defaults(ListView list) {
        List<String> out = new ArrayList<>();
        for (String name : names(list)) {
            // The row is looked up again by its name, and its mark counts as on only when the
            // drawable came from adress_check_on. Any other image counts as off.
            ImageView mark = row(list, R.id.tv_name, name).findViewById(R.id.iv_tag_default);
            if (shadowOf(mark.getDrawable()).getCreatedFromResId() == R.mipmap.adress_check_on) {
                out.add(name);
            }
        }
        return out;
    }

    @Test
    public void anAddedAddressShowsInTheList() {
        ListView list = addresses();
        manager.findViewById(R.id.add_address).performClick();
        // next(manager) takes the intent the add button started, so the form gets exactly the
        // extras the list sent.
        AddAddressActivity add = screens.start(AddAddressActivity.class, next(manager));
        type(add.getWindow().getDecorView(), R.id.et_name, "Sun Gym");
        type(add.getWindow().getDecorView(), R.id.et_phone, "13800000040");
        type(add.getWindow().getDecorView(), R.id.et_address, "3 Stadium Road, Hall B");
        add.findViewById(R.id.adress_linear).performClick();
        // Confirming the region picker without changing it fills the region text with the picker's
        // first choice, which is checked on the next line.
        Screens.find(dialog(), "确定").performClick();
        assertEquals("直辖市、北京、东城区", text(add.getWindow().getDecorView(), R.id.tx_adress));
        add.findViewById(R.id.add_address).performClick();
        // The form finishes only after the save, so waiting on isFinishing makes sure the row is
        // stored before the list is reloaded.
        assertTrue(TestSupport.idleUntil(add::isFinishing));

        ListView again = addresses();
        // The row's address is the region text followed directly by the street line, with no
        // separator between them.
        assertEquals("直辖市、北京、东城区3 Stadium Road, Hall B", text(row(again, R.id.tv_name, "Sun Gym"), R.id.tv_address));
    }

    @Test
    public void editingChangesTheRow() {
        ListView list = addresses();
        row(list, R.id.tv_name, "Sun Office").findViewById(R.id.tv_edit).performClick();
        AddAddressActivity edit = screens.start(AddAddressActivity.class, next(manager));
        View form = edit.getWindow().getDecorView();
        // The prefilled name shows that the edit link passed the right row to the form.
        assertEquals("Sun Office", text(form, R.id.et_name));
        type(form, R.id.et_name, "Sun Office 2F");
        type(form, R.id.et_phone, "13800000042");
        edit.findViewById(R.id.add_address).performClick();
        assertTrue(TestSupport.idleUntil(edit::isFinishing));

        ListView again = addresses();
        // The old name must be gone, which shows that the edit replaced the row rather than adding
        // a new one.
        assertFalse(names(again).contains("Sun Office"));
        assertEquals("13800000042", text(row(again, R.id.tv_name, "Sun Office 2F"), R.id.tv_phone));
    }

    @Test
    public void anotherAddressBecomesTheOnlyDefault() {
        ListView list = addresses();
        row(list, R.id.tv_name, "Sun Parents").findViewById(R.id.iv_tag_default).performClick();
        // The old default must switch off at once in the same list, and the reload after idling
        // must show the same single default coming from the backend.
        assertEquals(1, defaults(list).size());
        TestSupport.idle();

        ListView again = addresses();
        List<String> defaults = defaults(again);
        assertEquals(1, defaults.size());
        assertEquals("Sun Parents", defaults.get(0));
    }

    @Test
    public void aRecycledDefaultRowKeepsTheDefault() {
        ListView list = addresses();
        String home = defaults(list).get(0);
        List<String> names = names(list);
        // Picks the first row, or the second when the default is first; for example, a default at
        // index 0 gives index 1. At least two rows are needed.
        String other = names.get(names.indexOf(home) == 0 ? 1 : 0);
        // the view of another row, drawn again for the default one, as the list recycles rows
        View recycled = TestSupport.adapter(list).getView(names.indexOf(other), null, list);
        TestSupport.adapter(list).getView(names.indexOf(home), recycled, list);
        recycled.findViewById(R.id.iv_tag_default).performClick();
        TestSupport.idle();

        assertEquals(Collections.singletonList(home), defaults(addresses()));
    }

    @Test
    public void deletingFromTheEditFormClosesIt() {
        // A second login as another account, whose seed holds the row deleted here, leaves the
        // main account's rows alone.
        TestSupport.login("13800000041", "000041");
        manager = screens.start(ManagerAddressActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ManagerAddressActivity.class));
        ListView list = manager.findViewById(R.id.lv_list_addr);
        assertTrue(TestSupport.idleUntil(() -> names(list).contains("Li Home")));
        row(list, R.id.tv_name, "Li Home").findViewById(R.id.tv_edit).performClick();
        AddAddressActivity edit = screens.start(AddAddressActivity.class, next(manager));
        edit.findViewById(R.id.layout_delete).performClick();
        // The second button of the confirm dialog carries out the delete, and the test passes once
        // the edit form finishes.
        dialog().findViewById(R.id.da_alert_button2).performClick();

        assertTrue(TestSupport.idleUntil(edit::isFinishing));
    }

    @Test
    public void deletingAfterConfirmTakesTheRowOut() {
        ListView list = addresses();
        row(list, R.id.tv_name, "Sun Studio").findViewById(R.id.tv_delete).performClick();
        dialog().findViewById(R.id.da_alert_button2).performClick();

        // The deleted row disappears from the same list without the list being reopened, while the
        // default row stays.
        assertTrue(TestSupport.idleUntil(() -> !names(list).contains("Sun Studio")));
        assertTrue(names(list).contains("Sun Home"));
    }

    @Test
    public void aPhoneOfTenDigitsIsRefused() {
        // The form is started directly rather than from the list's add button.
        AddAddressActivity add = screens.start(AddAddressActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AddAddressActivity.class));
        View form = add.getWindow().getDecorView();
        type(form, R.id.et_name, "Sun Short");
        // The phone has ten digits, one fewer than the numbers accepted in the other tests.
        type(form, R.id.et_phone, "1380000004");
        type(form, R.id.et_address, "9 Short Street, Flat 1");
        add.findViewById(R.id.add_address).performClick();
        // Idling lets any pending work run. The toast and the still-open form show the form
        // refused the entry, and the reloaded list shows no row was stored.
        TestSupport.idle();

        assertEquals("请输入收货人正确的手机号码！", toast());
        assertFalse(add.isFinishing());
        assertFalse(names(addresses()).contains("Sun Short"));
    }
}

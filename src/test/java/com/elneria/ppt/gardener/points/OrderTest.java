/*
 * Robolectric tests of subscriptions and the class order report, signed in as the school leader
 * account named below. orders() starts a fresh subscription screen each time. tab() moves its
 * pager to a position and finds the list of the fragment made for it. sheet() opens a sign-up's
 * bottom sheet from the first tab and picks one entry, and subscribe() fills the title bar's form.
 * Tests wait for the result toast, then reopen the screen to see which tab a row landed in. The
 * report tests expand class rows into inline student lines.
 */
package com.elneria.ppt.gardener.points;

import static com.elneria.ppt.gardener.points.Screens.dialog;
import static com.elneria.ppt.gardener.points.Screens.row;
import static com.elneria.ppt.gardener.points.Screens.text;
import static com.elneria.ppt.gardener.points.Screens.texts;
import static com.elneria.ppt.gardener.points.Screens.toast;
import static com.elneria.ppt.gardener.points.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.elneria.ppt.gardener.R;
import com.elneria.ppt.gardener.TestSupport;
import com.elneria.ppt.gardener.activity.orderform.OrderFromActivity;
import com.elneria.ppt.gardener.registration.OrderActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * Subscriptions (OrderActivity with its OrderFragment tabs and OrderDialog; OrderFromActivity's report) by
 * school leader 13800000030 on the seed of orders.json: to order Ben and Cara (class 101); Amy has ordered;
 * Finn (class 102) has no sign-up; Gina's is unsubscribed; OC2024101 is an order code not yet used.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderTest {

    /**
     * tearDown closes this after each test, so screens started by one test do not outlive it.
     */
    private final Screens screens = new Screens();

    @Before
    public void setUp() {
        TestSupport.login("13800000030", "000030");
    }

    @After
    public void tearDown() {
        screens.close();
    }

    private OrderActivity orders() {
        return screens.start(OrderActivity.class, new Intent(RuntimeEnvironment.getApplication(), OrderActivity.class));
    }

    /** The list of the tab at that position (= sign status), once the pager has made it. */
    private static ListView tab(OrderActivity orders, int position) {
        ((ViewPager) orders.findViewById(R.id.main_ViewPager)).setCurrentItem(position);
        // A ViewPager only creates the fragments near its current page, so the lookup is retried
        // while idling until a fragment for this position has a view.
        TestSupport.idleUntil(() -> page(orders, position) != null);
        // Looks the list up again after the wait, and returns null if the wait timed out.
        return page(orders, position);
    }

    private static ListView page(OrderActivity orders, int position) {
        for (Fragment f : orders.getSupportFragmentManager().getFragments()) {
            // Fragments are matched by their param1 argument rather than their place in the
            // manager's list. Fragments without arguments or without a view are skipped.
            if (f.getArguments() != null && f.getArguments().getInt("param1") == position && f.getView() != null) {
                return f.getView().findViewById(R.id.list_view);
            }
        }
        return null;
    }

    private static boolean shows(ListView list, String name) {
        // True when any row's order_name text equals the name exactly, so a renamed row no longer
        // matches its old name.
        return texts(list, R.id.order_name).contains(name);
    }

    /** Opens the bottom sheet of a sign-up in the "to order" tab and picks one of its entries. */
    private void sheet(String name, int entry) {
        // A new screen is opened each time on tab 0, so the sign-up must still have the to-order
        // status.
        ListView toOrder = tab(orders(), 0);
        assertTrue(TestSupport.idleUntil(() -> shows(toOrder, name)));
        // The sheet opens from the row's image, not from the row itself.
        row(toOrder, R.id.order_name, name).findViewById(R.id.order_image).performClick();
        // The entry is a view id inside the sheet: the tests pass tv_play to edit a sign-up and
        // tv_playback to enter an order code.
        dialog().findViewById(entry).performClick();
    }

    /** Fills the new-subscription form of the title bar's action and sends it. */
    private void subscribe(OrderActivity orders, String name, String phone) {
        // The title bar's right text opens the form dialog, and its right button sends it.
        orders.findViewById(R.id.bar_right_text).performClick();
        type(dialog(), R.id.edit_text, name);
        type(dialog(), R.id.order_phone, phone);
        dialog().findViewById(R.id.btn_dialog_right).performClick();
    }

    @Test
    public void aNewSubscriptionAppearsInItsStatusTab() {
        subscribe(orders(), "Finn", "13900001006");
        // A new sign-up goes to the first tab with the to-order status, which the reopened screen
        // checks below.
        assertTrue(TestSupport.idleUntil(() -> "发起成功".equals(toast())));

        ListView toOrder = tab(orders(), 0);
        assertTrue(TestSupport.idleUntil(() -> shows(toOrder, "Finn")));
        assertEquals("待订购", text(row(toOrder, R.id.order_name, "Finn"), R.id.order_station));
    }

    @Test
    public void aPhoneThatCheckPhoneRefusesSendsNothing() {
        subscribe(orders(), "Gina", "12345678901");
        // The refusal toast shows at once, before any idling, and is unchanged after idling, so no
        // server reply replaced it.
        assertEquals("请输入正确的手机号码", toast());
        TestSupport.idle();
        assertEquals("请输入正确的手机号码", toast());

        ListView toOrder = tab(orders(), 0);
        // Waiting for the seed rows first keeps an empty, not-yet-loaded list from making the
        // absence check pass trivially.
        assertTrue(TestSupport.idleUntil(() -> !texts(toOrder, R.id.order_name).isEmpty()));
        assertFalse(shows(toOrder, "Gina"));
    }

    @Test
    public void editingASignUpChangesItsNameAndPhone() {
        sheet("Cara", R.id.tv_play);
        View form = dialog();
        // The edit form opens prefilled with the sign-up's current name and phone.
        assertEquals("Cara", text(form, R.id.edit_text));
        assertEquals("13900001003", text(form, R.id.order_phone));
        type(form, R.id.edit_text, "Cara Lee");
        type(form, R.id.order_phone, "13900001013");
        form.findViewById(R.id.btn_dialog_right).performClick();
        assertTrue(TestSupport.idleUntil(() -> "编辑成功".equals(toast())));

        ListView toOrder = tab(orders(), 0);
        assertTrue(TestSupport.idleUntil(() -> shows(toOrder, "Cara Lee")));
        assertEquals("13900001013", text(row(toOrder, R.id.order_name, "Cara Lee"), R.id.phone_mub));
    }

    @Test
    public void anOrderCodeMovesTheSignUpToOrdered() {
        // a code that the backend does not know is refused, and Ben stays to order
        sheet("Ben", R.id.tv_playback);
        type(dialog(), R.id.edit_text, "OC0000000");
        dialog().findViewById(R.id.btn_dialog_right).performClick();
        // The refused code leaves the sign-up in the first tab, so sheet() can open it again for
        // the valid code.
        assertTrue(TestSupport.idleUntil(() -> "订购码无效".equals(toast())));

        sheet("Ben", R.id.tv_playback);
        // This is the seed code not yet used, and accepting it moves the sign-up to the ordered
        // tab at position 3.
        type(dialog(), R.id.edit_text, "OC2024101");
        dialog().findViewById(R.id.btn_dialog_right).performClick();
        assertTrue(TestSupport.idleUntil(() -> "编辑成功".equals(toast())));

        OrderActivity again = orders();
        ListView ordered = tab(again, 3);
        assertTrue(TestSupport.idleUntil(() -> shows(ordered, "Ben")));
        assertEquals("已订购", text(row(ordered, R.id.order_name, "Ben"), R.id.order_station));
        // Both tabs come from the same reopened screen, so the row must have left the first tab
        // rather than being shown in two tabs.
        assertFalse(shows(tab(again, 0), "Ben"));
    }

    @Test
    public void theClassReportAndAClassesStudents() {
        OrderFromActivity report = screens.start(OrderFromActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), OrderFromActivity.class));
        ListView classes = report.findViewById(R.id.list_view);
        // The report lists three classes. The order count is checked only as at least one, while
        // the student counts are exact.
        assertTrue(TestSupport.idleUntil(() -> texts(classes, R.id.class_name).size() == 3));
        View big = row(classes, R.id.class_name, "Big Class 1");
        assertEquals("4", text(big, R.id.student_number));
        assertTrue(Integer.parseInt(text(big, R.id.order_number)) >= 1);
        assertEquals("2", text(row(classes, R.id.class_name, "Middle Class 1"), R.id.student_number));

        // Clicking the class header expands the row and fills students_message with one inline
        // line per student, loaded asynchronously.
        big.findViewById(R.id.class_linear).performClick();
        LinearLayout students = big.findViewById(R.id.students_message);
        assertTrue(TestSupport.idleUntil(() -> students.getChildCount() == 4));
        assertEquals(View.VISIBLE, students.getVisibility());
        List<String> lines = new ArrayList<>();
        for (int i = 0; i < students.getChildCount(); i++) {
            lines.add(text(students.getChildAt(i), R.id.student_name) + " " + text(students.getChildAt(i), R.id.order_station));
        }
        // The joined lines are the failure message, so a failing check prints every student line.
        assertTrue(lines.toString(), lines.contains("Amy 已订购"));
        assertTrue(lines.toString(), lines.contains("Dan 订购失败"));

        View first = students.getChildAt(0);
        big.findViewById(R.id.class_linear).performClick();
        big.findViewById(R.id.class_linear).performClick();
        // Two clicks close and reopen the row. The wait ends when the first line is replaced or
        // lines are appended, and a count of 4 then shows the row was refilled, not appended to.
        // The wait's result is not asserted, so the count check runs even if the wait times out.
        TestSupport.idleUntil(() -> students.getChildAt(0) != first || students.getChildCount() > 4);
        assertEquals(4, students.getChildCount());
    }

    @Test
    public void twoClassesOpenedTogetherGetTheirOwnStudents() {
        OrderFromActivity report = screens.start(OrderFromActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), OrderFromActivity.class));
        ListView classes = report.findViewById(R.id.list_view);
        assertTrue(TestSupport.idleUntil(() -> texts(classes, R.id.class_name).size() == 3));
        View big = row(classes, R.id.class_name, "Big Class 1");
        View middle = row(classes, R.id.class_name, "Middle Class 1");
        big.findViewById(R.id.class_linear).performClick();
        middle.findViewById(R.id.class_linear).performClick();
        LinearLayout bigStudents = big.findViewById(R.id.students_message);
        LinearLayout middleStudents = middle.findViewById(R.id.students_message);
        // Both rows are opened before either reply arrives, and each must end with its own student
        // count, 4 and 2.
        assertTrue(TestSupport.idleUntil(() -> bigStudents.getChildCount() == 4 && middleStudents.getChildCount() == 2));

        // the open row's view, drawn again for the closed third class, as the list recycles rows
        TestSupport.adapter(classes).getView(texts(classes, R.id.class_name).indexOf("Small Class 1"), big, classes);
        // The open row's view, rebound for the closed third class, must hide its students area
        // instead of still showing the first class's students.
        assertEquals(View.GONE, bigStudents.getVisibility());
    }
}

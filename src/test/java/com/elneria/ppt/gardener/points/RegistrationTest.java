/*
 * Tests a school leader's registration review screen: approving or rejecting a pending student
 * moves the row to the matching tab, a recreated screen shows a single tab, and a screen destroyed
 * early takes the late reply without throwing. setUp logs in and starts the review screen through
 * Screens, which closes it in tearDown. The helpers find a tab's list by the audit status in its
 * fragment arguments, and find a row by the prefixed student name. decide holds on to the pending
 * list while it reloads.
 */
package com.elneria.ppt.gardener.points;

import static com.elneria.ppt.gardener.points.Screens.dialog;
import static com.elneria.ppt.gardener.points.Screens.row;
import static com.elneria.ppt.gardener.points.Screens.text;
import static com.elneria.ppt.gardener.points.Screens.texts;
import static com.elneria.ppt.gardener.points.Screens.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.ListView;

import com.elneria.ppt.gardener.R;
import com.elneria.ppt.gardener.TestSupport;
import com.elneria.ppt.gardener.registration.RegistrationActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Registration review (RegistrationActivity, RegisterFragment_1) by school leader 13800000030 on the seed of
 * orders.json: Ben, Cara, Eve and Gina are pending.
 */
@RunWith(RobolectricTestRunner.class)
public class RegistrationTest {

    private final Screens screens = new Screens();
    /**
     * A fresh screen for each test, built in setUp after the login.
     */
    private RegistrationActivity review;

    @Before
    public void setUp() {
        TestSupport.login("13800000030", "000030");
        review = screens.start(RegistrationActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RegistrationActivity.class));
    }

    @After
    public void tearDown() {
        screens.close();
    }

    /** The list of the tab showing that audit status (-1: all). */
    private ListView tab(int auditStatus) {
        for (Fragment f : review.getSupportFragmentManager().getFragments()) {
            // A tab is only matched once its fragment has a view, so a tab not yet opened gives
            // null instead of a list.
            if (f.getArguments() != null && f.getArguments().getInt("Type") == auditStatus && f.getView() != null) {
                // Status 0 is pending, 1 approved and 2 rejected, as the tests below use them.
                return f.getView().findViewById(R.id.list_view);
            }
        }
        return null;
    }

    private static boolean shows(ListView list, String student) {
        // Rows show the name behind a fixed label prefix, so the prefix is added before comparing;
        // a null list counts as not shown.
        return list != null && texts(list, R.id.student_name).contains("学生姓名：" + student);
    }

    /** Approves (pass) or rejects (back) a pending student after confirming, and waits for the list to reload. */
    private void decide(String student, int button, String question) {
        // The same ListView is polled while it reloads, so it is fetched once.
        ListView pending = tab(0);
        assertTrue(TestSupport.idleUntil(() -> shows(pending, student)));
        row(pending, R.id.student_name, "学生姓名：" + student).findViewById(button).performClick();
        // The confirmation dialog must show the question for the chosen action before its second
        // button confirms it.
        assertEquals(question, text(dialog(), R.id.da_alert_content));
        dialog().findViewById(R.id.da_alert_button2).performClick();
        // The row must leave the pending list before the success toast is checked.
        assertTrue(TestSupport.idleUntil(() -> !shows(pending, student)));
        assertEquals("操作成功", toast());
    }

    @Test
    public void aRecreatedScreenShowsOneTab() {
        // recreate rebuilds the activity, so fragments restored by the manager and any added again
        // in onCreate would both be counted.
        ActivityController<RegistrationActivity> screen = another().resume().visible().recreate();
        int shown = 0;
        for (Fragment f : screen.get().getSupportFragmentManager().getFragments()) {
            // A fragment counts only if it is added and not hidden.
            shown += f.isAdded() && !f.isHidden() ? 1 : 0;
        }
        // This controller is not tracked by Screens, so it is torn down here before the assertion.
        screen.pause().stop().destroy();
        assertEquals(1, shown);
    }

    @Test
    public void aScreenLeftBeforeItsListArrivesTakesTheReplyQuietly() {
        another().stop().destroy(); // the list is asked for once the screen starts
        TestSupport.idle(); // the reply comes to the left fragment, and nothing throws
    }

    private static ActivityController<RegistrationActivity> another() {
        // Stops after start, so the list request is sent but the screen is never resumed; callers
        // must destroy it themselves.
        return Robolectric.buildActivity(RegistrationActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RegistrationActivity.class)).create().start();
    }

    @Test
    public void approvingMovesARegistrationToTheApprovedTab() {
        decide("Ben", R.id.pass, "是否通过该注册");

        // tab(1) stays null until this tab's fragment has a view, so the wait below queries it on
        // every poll.
        review.findViewById(R.id.title_2).performClick();
        assertTrue(TestSupport.idleUntil(() -> shows(tab(1), "Ben")));
        assertEquals("审核通过", text(row(tab(1), R.id.student_name, "学生姓名：Ben"), R.id.station));
    }

    @Test
    public void rejectingMovesARegistrationToTheRejectedTab() {
        decide("Eve", R.id.back, "是否驳回");

        review.findViewById(R.id.title_3).performClick();
        assertTrue(TestSupport.idleUntil(() -> shows(tab(2), "Eve")));
        assertEquals("审核驳回", text(row(tab(2), R.id.student_name, "学生姓名：Eve"), R.id.station));
        // Rows that were already rejected stay in the list next to the newly rejected one.
        assertNotNull(row(tab(2), R.id.student_name, "学生姓名：Dan"));
    }
}

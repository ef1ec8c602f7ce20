package com.elneria.ppt.gardener.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.app.libs.bean.AttendancePeriodDtoList;
import com.elneria.ppt.gardener.R;
import com.elneria.ppt.gardener.TestSupport;
import com.elneria.ppt.gardener.activity.Checkwork.CheckWorkActivity;
import com.renrelia.widget.CustomDatePicker;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Attendance: the day's periods (NewAttendanceActivity), the rules, the leader's class turnout and a period's
 * not-arrived / arrived tabs with their actions, against the backend stand-in's seed (attendance.json):
 * class 101 (Amy, Ben, Cara, Dan); "Morning arrival" (Amy, Ben arrived; Cara too on 2024-03-05),
 * "All-day check-in" (open all day; Amy, Ben arrived), "Closed register" (never open; Amy arrived).
 * The actions' tests each work on their own child of "All-day check-in"; those of teacher Li work on class 102
 * (Eve arrived, Finn not) and leave it so.
 */
@RunWith(RobolectricTestRunner.class)
public class AttendanceTest {

    private static final String TEACHER = "13800000040";
    private static final String LEADER = "13800000030";
    private static final String LI = "13800000041";

    private final List<ActivityController<?>> started = new ArrayList<>();

    @BeforeClass
    public static void backend() {
        TestSupport.startBackend();
    }

    @After
    public void closeScreens() {
        for (ActivityController<?> c : started) {
            c.pause().stop().destroy();
        }
    }

    @Test
    public void teacherSeesTheDaysPeriodsWithCounts() {
        TestSupport.login(TEACHER, "000040");
        NewAttendanceActivity home = home();

        assertEquals("Big Class 1", text(home, R.id.tv_attend_class));
        assertEquals(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date()), text(home, R.id.tv_attend_time));
        assertEquals("应到 4 | 实到", rowText(periods(home), "Morning arrival", R.id.tv_attend_arrived));
        assertEquals("2", rowText(periods(home), "Morning arrival", R.id.tv_arrived));
        assertEquals("1", rowText(periods(home), "Closed register", R.id.tv_arrived));
    }

    @Test
    public void anotherDateShowsThatDay() throws Exception {
        TestSupport.login(TEACHER, "000040");
        NewAttendanceActivity home = home();

        pickDate(home, "2024-03-05 00:00");
        TestSupport.idleUntil(() -> "3".equals(rowText(periods(home), "Morning arrival", R.id.tv_arrived)));
        assertEquals("2024-03-05", text(home, R.id.tv_attend_time));
        assertEquals("3", rowText(periods(home), "Morning arrival", R.id.tv_arrived));
    }

    @Test
    public void movingAChildToArrivedMovesItBetweenTabsAndReloadsTheDay() {
        TestSupport.login(TEACHER, "000040");
        NewAttendanceActivity home = home();
        int dayArrived = Integer.parseInt(rowText(periods(home), "All-day check-in", R.id.tv_arrived));
        AttendanceDetailsActivity details = details(home, "All-day check-in");
        int notArrived = tabCount(details, 0), arrived = tabCount(details, 1);

        tick(notArrivedList(details), "Dan");
        act(details, R.id.tv_move_arrived);

        TestSupport.idleUntil(() -> position(arrivedList(details), "Dan") >= 0 && tabCount(details, 1) == arrived + 1);
        assertEquals(-1, position(notArrivedList(details), "Dan"));
        assertEquals(notArrived - 1, tabCount(details, 0));
        assertEquals("手动", rowText(arrivedList(details), "Dan", R.id.tv_attend_style));
        TestSupport.idleUntil(() -> String.valueOf(dayArrived + 1).equals(rowText(periods(home), "All-day check-in", R.id.tv_arrived)));
        assertEquals(String.valueOf(dayArrived + 1), rowText(periods(home), "All-day check-in", R.id.tv_arrived));
    }

    @Test
    public void confirmingAnArrivalLocksItAndMovingBackMovesItToNotArrived() {
        TestSupport.login(TEACHER, "000040");
        AttendanceDetailsActivity details = details(home(), "All-day check-in");

        tick(arrivedList(details), "Ben");
        act(details, R.id.tv_confirm_school);
        TestSupport.idleUntil(() -> "已确认".equals(rowText(arrivedList(details), "Ben", R.id.tv_attend_confirm)));
        assertEquals("已确认", rowText(arrivedList(details), "Ben", R.id.tv_attend_confirm));
        tick(arrivedList(details), "Ben");
        assertEquals("该用户已经确认到校，不能再次操作", ShadowToast.getTextOfLatestToast());

        int notArrived = tabCount(details, 0), arrived = tabCount(details, 1);
        tick(arrivedList(details), "Amy");
        act(details, R.id.tv_move_noarrive);
        TestSupport.idleUntil(() -> position(notArrivedList(details), "Amy") >= 0 && tabCount(details, 0) == notArrived + 1);
        assertEquals(-1, position(arrivedList(details), "Amy"));
        assertEquals(arrived - 1, tabCount(details, 1));
    }

    @Test
    public void notifyingParentsMarksTheRow() {
        TestSupport.login(TEACHER, "000040");
        AttendanceDetailsActivity details = details(home(), "All-day check-in");
        assertEquals("未通知", rowText(notArrivedList(details), "Cara", R.id.tv_attend_confirm));

        tick(notArrivedList(details), "Cara");
        act(details, R.id.tv_confirm_family);

        TestSupport.idleUntil(() -> "已通知".equals(rowText(notArrivedList(details), "Cara", R.id.tv_attend_confirm)));
        assertEquals("已通知", rowText(notArrivedList(details), "Cara", R.id.tv_attend_confirm));
        assertTrue(position(notArrivedList(details), "Cara") >= 0);
    }

    @Test
    public void actionOutsideTheTimeWindowShowsTheMessageAndChangesNothing() {
        TestSupport.login(TEACHER, "000040");
        NewAttendanceActivity home = home();
        Intent intent = detailsIntent(home, "Closed register");
        AttendanceDetailsActivity details = showDetails(intent);
        assertEquals(3, notArrivedList(details).getCount());

        details.findViewById(R.id.bar_right_text).performClick();
        assertEquals("取消全选", text(details, R.id.bar_right_text));
        act(details, R.id.tv_move_arrived);
        TestSupport.idleUntil(() -> "请在规定的时间内执行相关考勤操作!".equals(ShadowToast.getTextOfLatestToast()));

        AttendanceDetailsActivity again = showDetails(intent);
        assertEquals(3, notArrivedList(again).getCount());
        assertEquals(1, arrivedList(again).getCount());
        assertEquals("未到（3人)", tab(again, 0));
    }

    @Test
    public void anActionWithNoChildTickedAsksForOneAndChangesNothing() {
        TestSupport.login(TEACHER, "000040");
        AttendanceDetailsActivity details = details(home(), "All-day check-in");
        int notArrived = tabCount(details, 0), arrived = tabCount(details, 1);

        Dialog before = ShadowDialog.getLatestDialog();
        details.findViewById(R.id.tv_move_arrived).performClick();
        assertEquals("至少选择一位用户", ShadowToast.getTextOfLatestToast());
        assertSame("no confirmation dialog", before, ShadowDialog.getLatestDialog());
        TestSupport.idle();
        assertEquals(notArrived, tabCount(details, 0));
        assertEquals(arrived, tabCount(details, 1));
    }

    @Test
    public void rulesListShowsEachPeriodWithPlaceAndWindow() {
        TestSupport.login(TEACHER, "000040");
        NewAttendanceActivity home = home();
        home.findViewById(R.id.bar_right_text).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(CheckWorkActivity.class.getName(), next.getComponent().getClassName());

        CheckWorkActivity rules = start(CheckWorkActivity.class, next);
        ListView list = (ListView) rules.findViewById(R.id.mylist);
        TestSupport.idleUntil(() -> position(list, R.id.check_type, "Morning arrival") >= 0);
        int row = position(list, R.id.check_type, "Morning arrival");
        assertEquals("East gate", rowText(list, row, R.id.check_adress));
        assertEquals("7:30~9:0", rowText(list, row, R.id.check_time));
        assertEquals(3, list.getCount());
    }

    @Test
    public void leaderSeesEachClassTurnoutForAPeriod() {
        TestSupport.login(LEADER, "000030");
        NewAttendanceActivity home = home();
        assertEquals("Sunshine Kindergarten", text(home, R.id.bar_title_txt));
        assertEquals("4", rowText(periods(home), "Morning arrival", R.id.tv_arrived));

        ClassAttendActivity classes = classTurnout(home, "Morning arrival");
        ListView list = (ListView) classes.findViewById(R.id.class_list);
        assertEquals("应到4,实到2", rowText(list, position(list, R.id.tv_at_time, "Big Class 1"), R.id.tv_attend_arrived));
        assertEquals("应到2,实到1", rowText(list, position(list, R.id.tv_at_time, "Middle Class 1"), R.id.tv_attend_arrived));
        assertEquals("应到1,实到1", rowText(list, position(list, R.id.tv_at_time, "Small Class 1"), R.id.tv_attend_arrived));
    }

    @Test
    public void leaderOpensAClassAndSeesItsArrivedAndNotArrivedChildren() {
        TestSupport.login(LEADER, "000030");
        ClassAttendActivity classes = classTurnout(home(), "Morning arrival");
        ListView list = (ListView) classes.findViewById(R.id.class_list);
        list.performItemClick(null, position(list, R.id.tv_at_time, "Big Class 1"), 0);
        Intent next = shadowOf(classes).getNextStartedActivity();

        AttendanceDetailsActivity2 details = start(AttendanceDetailsActivity2.class, next);
        ListView notArrived = (ListView) details.findViewById(R.id.pl_view_no_arrived);
        ListView arrived = (ListView) details.findViewById(R.id.pl_view_arrived);
        TestSupport.idleUntil(() -> position(arrived, "Amy") >= 0);
        assertEquals("Big Class 1", text(details, R.id.bar_title_txt));
        assertEquals("未到（2人)", tab(details, 0));
        assertTrue(position(arrived, "Ben") >= 0);
        assertTrue(position(notArrived, "Cara") >= 0 && position(notArrived, "Dan") >= 0);
        assertEquals(View.GONE, details.findViewById(R.id.bottom_line_arrarved).getVisibility());
    }

    @Test
    public void aListBehindAnotherOfTheSameKindStillDrawsAllItsRows() {
        TestSupport.login(TEACHER, "000040");
        NewAttendanceActivity home = home();
        AttendanceDetailsActivity closed = details(home, "Closed register");
        AttendanceDetailsActivity morning = details(home, "Morning arrival");
        assertEquals(3, TestSupport.rows(notArrivedList(closed)).size());
        details(home, "Closed register");
        assertEquals(2, TestSupport.rows(arrivedList(morning)).size());

        TestSupport.login(LEADER, "000030");
        ClassAttendActivity classes = classTurnout(home(), "Morning arrival");
        AttendanceDetailsActivity2 big = classDetails(classes, "Big Class 1", "Amy");
        classDetails(classes, "Small Class 1", "Gina");
        assertEquals(2, TestSupport.rows(arrivedList(big)).size());
        assertEquals(2, TestSupport.rows(notArrivedList(big)).size());
    }

    @Test
    public void aReplyAfterLeavingTheScreenIsDropped() {
        TestSupport.login(LI, "000041");
        Intent intent = detailsIntent(home(), "All-day check-in");
        AttendanceDetailsActivity details = showDetails(intent);
        tick(arrivedList(details), "Eve");
        act(details, R.id.tv_move_noarrive);
        started.remove(started.size() - 1).pause().stop().destroy();
        TestSupport.idle();

        AttendanceDetailsActivity again = showDetails(intent);
        assertTrue(position(notArrivedList(again), "Eve") >= 0);
        tick(notArrivedList(again), "Eve");
        act(again, R.id.tv_move_arrived);
        TestSupport.idleUntil(() -> position(arrivedList(again), "Eve") >= 0);
    }

    @Test
    public void emptyingATabForgetsItsTickedChildren() {
        TestSupport.login(LI, "000041");
        AttendanceDetailsActivity details = details(home(), "All-day check-in");
        tick(notArrivedList(details), "Finn");
        act(details, R.id.tv_move_arrived);
        TestSupport.idleUntil(() -> tabCount(details, 0) == 0);
        tick(arrivedList(details), "Eve");
        tick(arrivedList(details), "Finn");
        act(details, R.id.tv_move_noarrive);
        TestSupport.idleUntil(() -> tabCount(details, 1) == 0);

        Dialog before = ShadowDialog.getLatestDialog();
        for (int button : new int[]{R.id.tv_move_arrived, R.id.tv_confirm_school}) {
            details.findViewById(button).performClick();
            assertEquals("至少选择一位用户", ShadowToast.getTextOfLatestToast());
            assertSame(before, ShadowDialog.getLatestDialog());
        }
        tick(notArrivedList(details), "Eve");
        act(details, R.id.tv_move_arrived);
        TestSupport.idleUntil(() -> position(arrivedList(details), "Eve") >= 0);
    }

    // ---- the way through the screens ----

    private <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        started.add(c);
        return c.get();
    }

    /** The attendance home as an intent starts it, once the day's periods are shown. */
    private NewAttendanceActivity home() {
        NewAttendanceActivity home = start(NewAttendanceActivity.class, new Intent());
        TestSupport.idleUntil(() -> periods(home).getCount() > 0 && position(periods(home), "Morning arrival") >= 0);
        return home;
    }

    private Intent detailsIntent(NewAttendanceActivity home, String period) {
        ListView list = periods(home);
        list.performItemClick(null, position(list, period), 0);
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(AttendanceDetailsActivity.class.getName(), next.getComponent().getClassName());
        return next;
    }

    private AttendanceDetailsActivity details(NewAttendanceActivity home, String period) {
        return showDetails(detailsIntent(home, period));
    }

    private AttendanceDetailsActivity showDetails(Intent intent) {
        int children = ((AttendancePeriodDtoList) intent.getSerializableExtra("AttendancePeriodDtoList")).getShouldCome();
        AttendanceDetailsActivity details = start(AttendanceDetailsActivity.class, intent);
        TestSupport.idleUntil(() -> notArrivedList(details).getCount() + arrivedList(details).getCount() == children
                && tabCount(details, 0) + tabCount(details, 1) == children);
        return details;
    }

    private ClassAttendActivity classTurnout(NewAttendanceActivity home, String period) {
        ListView list = periods(home);
        list.performItemClick(null, position(list, period), 0);
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(ClassAttendActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("schoolId", 0));
        ClassAttendActivity classes = start(ClassAttendActivity.class, next);
        ListView rows = (ListView) classes.findViewById(R.id.class_list);
        TestSupport.idleUntil(() -> rows.getCount() == 3);
        return classes;
    }

    private AttendanceDetailsActivity2 classDetails(ClassAttendActivity classes, String name, String child) {
        ListView list = (ListView) classes.findViewById(R.id.class_list);
        list.performItemClick(null, position(list, R.id.tv_at_time, name), 0);
        AttendanceDetailsActivity2 details = start(AttendanceDetailsActivity2.class, shadowOf(classes).getNextStartedActivity());
        TestSupport.idleUntil(() -> position(arrivedList(details), child) >= 0);
        return details;
    }

    /** Opens the date picker on the header and picks a time as its confirm button does. */
    private static void pickDate(NewAttendanceActivity home, String time) throws Exception {
        home.findViewById(R.id.line_time_and_class).performClick();
        Field field = NewAttendanceActivity.class.getDeclaredField("customDatePickerStart");
        field.setAccessible(true);
        Object picker = field.get(home);
        for (Field f : CustomDatePicker.class.getDeclaredFields()) {
            if (CustomDatePicker.ResultHandler.class.isAssignableFrom(f.getType())) {
                f.setAccessible(true);
                ((CustomDatePicker.ResultHandler) f.get(picker)).handle(time);
                return;
            }
        }
        fail("the date picker keeps no result handler");
    }

    /** Taps a child's row of a tab's list, as a user ticks it. */
    private static void tick(ListView list, String name) {
        int pos = position(list, name);
        assertTrue(name + " is listed", pos >= 0);
        View row = list.getAdapter().getView(pos, null, list);
        list.performItemClick(row, pos, pos);
    }

    /** Presses an action button of the bottom bar and confirms in the dialog. */
    private static void act(Activity screen, int button) {
        screen.findViewById(button).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        View ok = find(dialog.getWindow().getDecorView(), "确定");
        assertNotNull(ok);
        ok.performClick();
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    // ---- what the screens show ----

    private static ListView periods(NewAttendanceActivity home) {
        return (ListView) home.findViewById(R.id.list_attend_stufent);
    }

    private static ListView notArrivedList(Activity details) {
        return (ListView) details.findViewById(R.id.pl_view_no_arrived);
    }

    private static ListView arrivedList(Activity details) {
        return (ListView) details.findViewById(R.id.pl_view_arrived);
    }

    private static String tab(Activity details, int index) {
        return ((TabLayout) details.findViewById(R.id.mAttendTb)).getTabAt(index).getText().toString();
    }

    private static int tabCount(Activity details, int index) {
        return Integer.parseInt(tab(details, index).replaceAll("\\D", ""));
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The position of the row whose name (period, child or class) is shown, or -1. */
    private static int position(ListView list, String name) {
        for (int id : new int[]{R.id.tv_at_time, R.id.tv_attend_name}) {
            int pos = position(list, id, name);
            if (pos >= 0) return pos;
        }
        return -1;
    }

    private static int position(ListView list, int id, String text) {
        for (int i = 0; i < list.getCount(); i++) {
            if (text.equals(rowText(list, i, id))) return i;
        }
        return -1;
    }

    private static String rowText(ListView list, String name, int id) {
        int pos = position(list, name);
        return pos < 0 ? null : rowText(list, pos, id);
    }

    private static String rowText(ListView list, int pos, int id) {
        if (list.getItemAtPosition(pos) == null) return null;
        View row = list.getAdapter().getView(pos, null, list);
        TextView view = (TextView) row.findViewById(id);
        return view == null ? null : view.getText().toString();
    }
}

/*
 * Drives MaintainMessageActivity and the screens it opens against the shared in-memory backend.
 * Covered are the city, school and class dropdowns, adding a student with a cropped photo and a
 * face library, editing a field, deleting and moving students, and the form's refusals. Tests log
 * in, start the records screen and wait for a named student before acting. They read backend
 * tables to check what was saved, and they restore any seeded row they change in a finally block.
 * Screens builds each screen from the intent its parent asked to start, and its close removes the
 * fixtures and any student the app created under the name Ivy.
 */
package com.elneria.ppt.gardener.students;

import static com.elneria.ppt.gardener.TestSupport.adapter;
import static com.elneria.ppt.gardener.students.Screens.find;
import static com.elneria.ppt.gardener.students.Screens.listOf;
import static com.elneria.ppt.gardener.students.Screens.next;
import static com.elneria.ppt.gardener.students.Screens.row;
import static com.elneria.ppt.gardener.students.Screens.tapInDialog;
import static com.elneria.ppt.gardener.students.Screens.tapItem;
import static com.elneria.ppt.gardener.students.Screens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.app.libs.bean.NewStudentMessageBean;
import com.app.libs.comm.ApiConfig;
import com.elneria.ppt.gardener.R;
import com.elneria.ppt.gardener.TestSupport;
import com.elneria.ppt.gardener.activity.changegrade.ChangeGradeActivity;
import com.elneria.ppt.gardener.activity.changegrade.TargetLibraryActivity;
import com.elneria.ppt.gardener.activity.person.ChangeMessage;
import com.elneria.ppt.gardener.activity.student.MaintainMessageActivity;
import com.elneria.ppt.gardener.activity.student.SudentsMessage;
import com.elneria.ppt.gardener.adapter.ListDropCitysAdapter;
import com.elneria.ppt.gardener.adapter.ListDropClassesAdapter;
import com.elneria.ppt.gardener.adapter.ListDropSchoolsAdapter;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.Backend;

/** Student records: MaintainMessageActivity and the screens it opens, on the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class StudentRecordsTest {

    /**
     * Tracks screens and fixture students for tearDown.
     */
    private final Screens screens = new Screens();

    @Before
    public void setUp() {
        TestSupport.startBackend();
    }

    @After
    public void tearDown() {
        // Ivy is created through the app, not as a fixture, so she is removed by name; the loop in
        // close removes every copy.
        screens.close("Ivy");
    }

    private MaintainMessageActivity openRecords(String phone, String password, String shownStudent) {
        TestSupport.login(phone, password);
        MaintainMessageActivity records = screens.start(MaintainMessageActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MaintainMessageActivity.class));
        // A null name skips the wait, for callers that wait on something else.
        if (shownStudent != null) {
            TestSupport.idleUntil(() -> students(records).contains(shownStudent));
        }
        return records;
    }

    private static List<String> students(MaintainMessageActivity records) {
        ListView list = records.findViewById(R.id.lv_pic_list);
        // Gives an empty list while the list view is absent, so waits can poll before it exists.
        return list == null ? new ArrayList<String>() : texts(list, R.id.students_name);
    }

    private static void tab(Activity records, String text) {
        // Filter tabs are found by the text they show, which is the placeholder or the current
        // choice.
        find(records.findViewById(R.id.filtrate_menu), TextView.class, text).performClick();
    }

    private static void pick(Activity records, Class<?> adapter, String name) {
        // The dropdown lists share the row id, so each one is found by its adapter class.
        tapItem(listOf(records.findViewById(R.id.filtrate_menu), adapter), R.id.text, name);
    }

    /** Opens the "+" menu and taps one of its entries. */
    private static void menu(Activity records, int entry) {
        records.findViewById(R.id.bar_right_text).performClick();
        // The "+" menu is a popup window, so its entry is looked up in the application's latest
        // popup.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(entry).performClick();
    }

    private static void tapStudent(MaintainMessageActivity records, String name) {
        // Clicks the view inside the row, not the list item, since that view is what the screen
        // reacts to.
        row(records.findViewById(R.id.lv_pic_list), R.id.students_name, name).findViewById(R.id.student_item).performClick();
    }

    /** Fills one field of the student form through ChangeMessage. */
    private void enter(SudentsMessage form, int row, String text) {
        form.findViewById(row).performClick();
        // Each field opens ChangeMessage, and its right bar button confirms the typed text.
        ChangeMessage edit = screens.start(ChangeMessage.class, next(form));
        ((EditText) edit.findViewById(R.id.nameEdt)).setText(text);
        edit.findViewById(R.id.bar_right_text).performClick();
    }

    @Test
    public void dropDownsNarrowToAClassAndListItsStudents() {
        // This account sees cities, so the list stays empty until a class is picked.
        MaintainMessageActivity records = openRecords("13800000010", "000010", null);
        // The placeholders appear once the menu has loaded, and only then can the tabs be found.
        TestSupport.idleUntil(() -> find(records.findViewById(R.id.filtrate_menu), TextView.class, "请选择城市") != null);
        tab(records, "请选择城市");
        pick(records, ListDropCitysAdapter.class, "Hillview");
        tab(records, "请选择学校");
        pick(records, ListDropSchoolsAdapter.class, "Maple Kindergarten");
        tab(records, "请选择班级");
        pick(records, ListDropClassesAdapter.class, "Big Class A");
        TestSupport.idleUntil(() -> !students(records).isEmpty());
        // The picked class holds exactly one student.
        assertEquals(Arrays.asList("Hugo"), students(records));
    }

    @Test
    public void addsAStudentWithAPhotoAndFaceLibraries() throws Exception {
        MaintainMessageActivity records = openRecords("13800000040", "000040", "Amy");
        menu(records, R.id.add_student);
        SudentsMessage form = screens.start(SudentsMessage.class, next(records));
        enter(form, R.id.linear_name, "Ivy");
        form.findViewById(R.id.linear_sex).performClick();
        // The gender choice is a dialog, and tv_sex_woman selects female.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sex_woman).performClick();

        // Granted first, so tapping the add-photo button goes straight to the picker.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        form.findViewById(R.id.iv_face_add).performClick();
        File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.jpg");
        write(picked);
        shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("select_result", new ArrayList<>(Arrays.asList(picked.getPath()))));
        ShadowActivity.IntentForResult crop = shadowOf(form).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        // The crop file is written at its fixed external path before the crop result arrives, and
        // that result carries no data.
        write(new File(Environment.getExternalStorageDirectory(), "crop_photo.jpg"));
        shadowOf(form).receiveResult(crop.intent, Activity.RESULT_OK, null);
        // portraitUrl is set once the upload replies.
        TestSupport.idleUntil(() -> ReflectionHelpers.getField(form, "portraitUrl") != null);

        form.findViewById(R.id.targetlibrary).performClick();
        TargetLibraryActivity libraries = screens.start(TargetLibraryActivity.class, next(form));
        ListView libraryList = libraries.findViewById(R.id.targetlist);
        TestSupport.idleUntil(() -> libraryList.getAdapter().getCount() > 0);
        // A library is ticked through the row's own view, then confirmed with sure_add_face.
        row(libraryList, R.id.target_name, "Sunshine gate").findViewById(R.id.target_lineary).performClick();
        libraries.findViewById(R.id.sure_add_face).performClick();

        form.findViewById(R.id.bar_right_text).performClick();
        TestSupport.idleUntil(() -> students(records).contains("Ivy"));
        long id = Backend.get().find("students", "studentName", "Ivy").get("id").getAsLong();
        // The new student is looked up by name, then by id, to check that a portrait was saved.
        assertFalse(Backend.get().find("students", "id", id).get("portraitUrl").getAsString().isEmpty());
        List<String> libraryIds = new ArrayList<>();
        for (JsonElement link : Backend.get().table("studentFaceLibraries")) {
            if (link.getAsJsonObject().get("studentId").getAsLong() == id) {
                libraryIds.add(link.getAsJsonObject().get("libraryId").getAsString());
            }
        }
        // Exactly one library link must exist for the new id.
        assertEquals(Arrays.asList("L2"), libraryIds);
    }

    private static void write(File file) throws Exception {
        // Creates the parent folders first, since the external storage folder may not exist yet.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(Screens.jpeg());
        }
    }

    @Test
    public void editsOneFieldOfAStudent() {
        screens.student("Moe", 101);
        MaintainMessageActivity records = openRecords("13800000040", "000040", "Moe");
        tapStudent(records, "Moe");
        SudentsMessage form = screens.start(SudentsMessage.class, next(records));
        TestSupport.idleUntil(() -> "Moe".equals(((TextView) form.findViewById(R.id.student_name)).getText().toString()));
        enter(form, R.id.linear_number, "7777");
        // With isRelease false the request is logged under the tag read below; finally sets it
        // back so no other test sees the change.
        ApiConfig.isRelease = false;
        try {
            form.findViewById(R.id.bar_right_text).performClick();
        } finally {
            ApiConfig.isRelease = true;
        }
        // the stored gender goes back, and the phones and libraries as arrays
        String sent = ShadowLog.getLogsForTag("weixx").stream().map(l -> l.msg)
                .filter(m -> m.contains("/koala/v2/student/save")).reduce((a, b) -> b).get();
        // Takes the last save request logged and parses its body from the first brace.
        JsonObject body = JsonParser.parseString(sent.substring(sent.indexOf('{'))).getAsJsonObject();
        // The fixture's stored gender, 1, goes back unchanged although the form never edited it.
        assertEquals(1, body.get("gender").getAsInt());
        assertTrue(body.get("phoneNumbers").isJsonArray() && body.get("libraryIds").isJsonArray());
        // The list refreshes and shows the new number against the student.
        TestSupport.idleUntil(() -> "7777".equals(((TextView) row(records.findViewById(R.id.lv_pic_list),
                R.id.students_name, "Moe").findViewById(R.id.students_code)).getText().toString()));
    }

    @Test
    public void deletesTwoStudentsAfterConfirming() {
        screens.student("Xena", 101);
        screens.student("Yuri", 101);
        screens.student("Zack", 101);
        MaintainMessageActivity records = openRecords("13800000040", "000040", "Zack");
        menu(records, R.id.delte_student);
        // Tapping in delete mode toggles a tick, so Zack tapped twice ends unticked and only Xena
        // and Yuri are deleted.
        tapStudent(records, "Xena");
        tapStudent(records, "Yuri");
        tapStudent(records, "Zack");
        tapStudent(records, "Zack");
        records.findViewById(R.id.sure_delte).performClick();
        tapInDialog("确定");
        // Waiting for one deleted name is enough; the next checks cover the other three students.
        TestSupport.idleUntil(() -> !students(records).contains("Xena"));
        assertFalse(students(records).contains("Yuri"));
        assertTrue(students(records).contains("Amy"));
        assertTrue(students(records).contains("Zack"));
    }

    @Test
    public void movesAStudentToAnotherClassOfTheSchool() {
        screens.student("Moe", 102);
        screens.student("Ned", 102);
        // The second teacher's class is 102, where both fixtures were added.
        MaintainMessageActivity records = openRecords("13800000041", "000041", "Ned");
        menu(records, R.id.change_student);
        tapStudent(records, "Moe");
        tapStudent(records, "Ned");
        // Ned's second tap unticks him, so only Moe moves.
        tapStudent(records, "Ned");
        records.findViewById(R.id.sure_delte).performClick();
        ShadowActivity.IntentForResult move = shadowOf(records).getNextStartedActivityForResult();
        // The class picker is built from the for-result intent, so its result can be handed back
        // below.
        ChangeGradeActivity classes = screens.start(ChangeGradeActivity.class, move.intent);
        ListView classList = classes.findViewById(R.id.elist);
        TestSupport.idleUntil(() -> classList.getAdapter().getCount() > 0);
        tapItem(classList, R.id.child, "Small Class 1");
        tapInDialog("确定");
        TestSupport.idleUntil(classes::isFinishing);
        // Robolectric does not pass results between separately built activities, so the picker's
        // code and intent are delivered by hand.
        shadowOf(records).receiveResult(move.intent, shadowOf(classes).getResultCode(), shadowOf(classes).getResultIntent());
        TestSupport.idleUntil(() -> !students(records).contains("Moe"));
        assertTrue(students(records).contains("Ned"));

        // The class tab reads the current class, and picking the target class must list the moved
        // student there.
        tab(records, "Middle Class 1");
        pick(records, ListDropClassesAdapter.class, "Small Class 1");
        TestSupport.idleUntil(() -> students(records).contains("Moe"));
    }

    @Test
    public void refusesAStudentWithoutAName() {
        MaintainMessageActivity records = openRecords("13800000040", "000040", "Amy");
        menu(records, R.id.add_student);
        SudentsMessage form = screens.start(SudentsMessage.class, next(records));
        form.findViewById(R.id.bar_right_text).performClick();
        // An empty name is refused before anything is sent, and the form stays open.
        assertEquals("请输入学生姓名", ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());
    }

    @Test
    public void refusesANewStudentWithoutAFaceLibrary() {
        MaintainMessageActivity records = openRecords("13800000040", "000040", "Amy");
        menu(records, R.id.add_student);
        SudentsMessage form = screens.start(SudentsMessage.class, next(records));
        enter(form, R.id.linear_name, "Ivy");
        form.findViewById(R.id.linear_sex).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sex_woman).performClick();
        // Name and gender are set but no face library is chosen.
        form.findViewById(R.id.bar_right_text).performClick();
        assertEquals("请选择目标库", ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());
    }

    @Test
    public void menuStaysShutWithoutAnyClass() {
        // Clears this user's schools on the shared seed row; finally puts the original array back.
        JsonObject sun = Backend.get().find("users", "userId", 3);
        JsonElement schools = sun.get("schoolIds");
        sun.add("schoolIds", new JsonArray());
        try {
            MaintainMessageActivity records = openRecords("13800000040", "000040", null);
            TestSupport.idle();
            records.findViewById(R.id.bar_right_text).performClick();
            // With no class the menu never opens, so no popup exists.
            assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
        } finally {
            sun.add("schoolIds", schools);
        }
    }

    @Test
    public void deletingBeforeAClassIsChosenKeepsTheScreen() {
        MaintainMessageActivity records = openRecords("13800000010", "000010", null);
        TestSupport.idleUntil(() -> find(records.findViewById(R.id.filtrate_menu), TextView.class, "请选择城市") != null);
        menu(records, R.id.delte_student);
        records.findViewById(R.id.sure_delte).performClick();
        tapInDialog("确定");
        // Deleting with nothing chosen still reports success.
        TestSupport.idleUntil(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        TestSupport.idle();
        // The extra idle lets any late work run before checking that the screen was not closed.
        assertFalse(records.isFinishing());
    }

    @Test
    public void pickingAClassWithNoStudentsEmptiesTheList() {
        JsonObject gina = Backend.get().find("students", "studentName", "Gina");
        // Moves the seeded student into class 102 for this test only; finally restores class 103.
        gina.addProperty("classId", 102);
        try {
            MaintainMessageActivity records = openRecords("13800000041", "000041", "Gina");
            tab(records, "Middle Class 1");
            pick(records, ListDropClassesAdapter.class, "Small Class 1");
            // The picked class has no students, so the list must become empty, not keep the old
            // rows.
            TestSupport.idleUntil(() -> students(records).isEmpty());
            assertEquals(new ArrayList<String>(), students(records));
        } finally {
            gina.addProperty("classId", 103);
        }
    }

    @Test
    public void selectAllTicksEveryStudentAndKeepsALaterUntick() {
        for (int i = 0; i < 8; i++) {
            screens.student("Kid" + i, 101);
        }
        // The wait is for the last fixture added, Kid7, so all eight are loaded.
        MaintainMessageActivity records = openRecords("13800000040", "000040", "Kid7");
        menu(records, R.id.delte_student);
        records.findViewById(R.id.selec_all_linear).performClick();
        ListView list = records.findViewById(R.id.lv_pic_list);
        // Checks the model behind every row, including rows that are not shown.
        for (int i = 0; i < adapter(list).getCount(); i++) {
            assertTrue(((NewStudentMessageBean.ServiceResponseBean) adapter(list).getItem(i)).isCheck);
        }
        tapStudent(records, "Amy");
        int amy = students(records).indexOf("Amy");
        // A tap after select all unticks just that student, and the other ticks are kept.
        assertFalse(((NewStudentMessageBean.ServiceResponseBean) adapter(list).getItem(amy)).isCheck);
    }
}

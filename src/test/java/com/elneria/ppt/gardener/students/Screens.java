package com.elneria.ppt.gardener.students;

import static com.elneria.ppt.gardener.TestSupport.adapter;
import static com.elneria.ppt.gardener.TestSupport.rows;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import backend.Backend;

/** What the student-screen tests share: starting screens, finding rows and texts, fixture students. */
class Screens {

    /**
     * Every screen started here, destroyed by close().
     */
    private final List<ActivityController<?>> started = new ArrayList<>();
    /**
     * Rows added through student(), removed by close() as the same objects.
     */
    private final List<JsonObject> fixtures = new ArrayList<>();

    <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        started.add(controller);
        return controller.get();
    }

    /** A student put straight into the backend's data for one test, removed by close(). */
    JsonObject student(String name, int classId) {
        JsonObject row = new JsonObject();
        // The id is taken from the backend's own counter, so it cannot clash with a seed row.
        row.addProperty("id", Backend.get().nextId("students"));
        row.addProperty("studentName", name);
        row.addProperty("gender", 1);
        row.addProperty("studentNo", "T" + name);
        row.addProperty("cardNumber", "");
        row.addProperty("classId", classId);
        // An empty portrait, so the student starts without a photo.
        row.addProperty("portraitUrl", "");
        Backend.get().table("students").add(row);
        fixtures.add(row);
        return row;
    }

    /** Closes the screens (so they leave EventBus) and takes out the fixtures and students named. */
    void close(String... addedNames) {
        for (ActivityController<?> controller : started) {
            if (!controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
        for (JsonObject row : fixtures) {
            Backend.get().table("students").remove(row);
        }
        // Removes students the app itself saved under these names. The loop takes out every copy,
        // not just the first.
        for (String name : addedNames) {
            JsonObject row;
            while ((row = Backend.get().find("students", "studentName", name)) != null) {
                Backend.get().table("students").remove(row);
            }
        }
    }


    /** The texts of one view of every row. */
    static List<String> texts(ListView list, int textId) {
        List<String> texts = new ArrayList<>();
        for (View row : rows(list)) {
            texts.add(((TextView) row.findViewById(textId)).getText().toString());
        }
        return texts;
    }

    /** The row whose view textId shows text. */
    static View row(ListView list, int textId, String text) {
        int position = texts(list, textId).indexOf(text);
        // The first row with that text, or null when none shows it.
        return position < 0 ? null : rows(list).get(position);
    }

    /** Taps the row whose view textId shows text, as the list's item listener sees it. */
    static void tapItem(ListView list, int textId, String text) {
        int position = texts(list, textId).indexOf(text);
        // The list position counts header rows while the id does not. With one header, the third
        // row is position 3 and id 2. The view is passed as null.
        list.performItemClick(null, list.getHeaderViewsCount() + position, position);
    }

    /** The first view under root of that type (and, when text is given, showing that text). */
    static <T extends View> T find(View root, Class<T> type, String text) {
        // When text is given, the type must be a TextView or a subclass, or the cast fails.
        if (type.isInstance(root) && (text == null || text.equals(((TextView) root).getText().toString()))) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The list under root whose adapter is of that type. */
    static ListView listOf(View root, Class<?> adapterType) {
        if (root instanceof ListView && adapterType.isInstance(adapter((ListView) root))) {
            return (ListView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                ListView found = listOf(((ViewGroup) root).getChildAt(i), adapterType);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the button of the dialog on show that reads text. */
    static void tapInDialog(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Throws when no dialog was shown or no TextView shows that text.
        find(dialog.getWindow().getDecorView(), TextView.class, text).performClick();
    }

    static byte[] jpeg() {
        // A real 64×64 JPEG in one colour, so code that decodes the bytes gets a valid image.
        Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(200, 160, 120));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }
}

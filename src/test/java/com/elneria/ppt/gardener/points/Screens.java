/*
 * Shared tools for the points, address, registration and order tests. They start screens through
 * Robolectric and track them for a later close, and they read texts and rows from lists, the
 * latest dialog and the latest toast. They also take the intent an activity asked to start. Row
 * lookups go through TestSupport.rows, so positions follow whatever rows that returns.
 */
package com.elneria.ppt.gardener.points;

import static com.elneria.ppt.gardener.TestSupport.adapter;
import static com.elneria.ppt.gardener.TestSupport.rows;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** What the points, address, registration and order tests share: starting screens, rows, dialogs. */
class Screens {

    /**
     * In start order; close walks it in the same order.
     */
    private final List<ActivityController<?>> started = new ArrayList<>();

    <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup runs the whole start-up path through resume and visible, so the returned activity
        // is in the foreground.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        started.add(controller);
        return controller.get();
    }

    /** Closes the screens, so they leave EventBus. */
    void close() {
        for (ActivityController<?> controller : started) {
            // Skips controllers a test already destroyed.
            if (!controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
    }


    /** The texts of one view of every row. */
    static List<String> texts(ListView list, int textId) {
        List<String> texts = new ArrayList<>();
        for (View row : rows(list)) {
            texts.add(text(row, textId));
        }
        return texts;
    }

    /** The row whose view textId shows text, or null. */
    static View row(ListView list, int textId, String text) {
        for (View row : rows(list)) {
            // Returns the first match; text must not be null.
            if (text.equals(text(row, textId))) {
                return row;
            }
        }
        return null;
    }

    static String text(View root, int textId) {
        // Throws if the id is missing or the view is not a TextView.
        return ((TextView) root.findViewById(textId)).getText().toString();
    }

    /** The view of the dialog on show. */
    static View dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Gives null when no dialog was shown or the latest one was dismissed.
        return dialog == null || !dialog.isShowing() ? null : dialog.getWindow().getDecorView();
    }

    static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    static String toast() {
        // The most recent toast's text, or null when none was shown.
        return ShadowToast.getTextOfLatestToast();
    }

    static Intent next(Activity activity) {
        // Each call takes the next queued intent, so a second call returns the following one or
        // null.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The first TextView under root that shows text. */
    static TextView find(View root, String text) {
        // Depth-first and pre-order, so a matching parent wins over its children, and an earlier
        // sibling's subtree wins over a later one.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}

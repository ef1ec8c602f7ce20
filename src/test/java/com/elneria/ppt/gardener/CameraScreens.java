package com.elneria.ppt.gardener;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.NumberPicker;

import com.app.libs.bean.HKCameraModle;
import com.valbevan.mdklogic.LogicJni;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** What the camera tests share: reading the camera lists a screen shows, picking times, frames. */
final class CameraScreens {

    private CameraScreens() {
    }

    /** The names of the cameras in every list under root, in list order. */
    static List<String> cameraNames(View root) {
        List<String> names = new ArrayList<>();
        collect(root, names);
        return names;
    }

    private static void collect(View view, List<String> names) {
        // ExpandableListView is an AdapterView too, so it has to be tested first. Only its groups
        // are read, not its children.
        if (view instanceof ExpandableListView) {
            ExpandableListAdapter adapter = ((ExpandableListView) view).getExpandableListAdapter();
            for (int i = 0; adapter != null && i < adapter.getGroupCount(); i++) {
                if (adapter.getGroup(i) instanceof HKCameraModle) {
                    names.add(((HKCameraModle) adapter.getGroup(i)).getCameraName());
                }
            }
            // Stops here so the list's row views are not walked and counted again.
            return;
        }
        if (view instanceof AdapterView) {
            Adapter adapter = ((AdapterView<?>) view).getAdapter();
            for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
                // Items of any other type, such as header data, are left out.
                if (adapter.getItem(i) instanceof HKCameraModle) {
                    names.add(((HKCameraModle) adapter.getItem(i)).getCameraName());
                }
            }
            return;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), names);
            }
        }
    }

    /** Opens group of an expandable camera list as a tap does and taps the button of its row. */
    static Intent tapCameraButton(Activity activity, ExpandableListView list, int group, int buttonId) {
        // A click at the group's flat position expands it as a tap does.
        list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(group)), group);
        // The child row is built from the adapter, because the list has not laid it out.
        View row = list.getExpandableListAdapter().getChildView(group, 0, true, null, list);
        row.findViewById(buttonId).performClick();
        // Returns null when the button started nothing.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Taps a time field and picks day-offset (from today) at hour:00 in the date picker. */
    static void pickTime(View field, int dayOffset, int hour) {
        field.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Calendar months count from 0, hence the +1. add() rolls over month and year ends.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, dayOffset);
        ((NumberPicker) dialog.findViewById(R.id.dp_year)).setValue(c.get(Calendar.YEAR));
        ((NumberPicker) dialog.findViewById(R.id.dp_month)).setValue(c.get(Calendar.MONTH) + 1);
        ((NumberPicker) dialog.findViewById(R.id.dp_day)).setValue(c.get(Calendar.DAY_OF_MONTH));
        ((NumberPicker) dialog.findViewById(R.id.dp_hour)).setValue(hour);
        ((NumberPicker) dialog.findViewById(R.id.dp_minute)).setValue(0);
        dialog.findViewById(R.id.dp_confirm).performClick();
    }

    /**
     * Whether the screen's GLFrameRenderer holds a frame from the device. GL draws nothing under
     * Robolectric, so the frame is read where the renderer keeps it for drawing.
     */
    static boolean hasFrame(Activity player) {
        // Reads fields by name, so renaming them breaks this only at run time.
        Object renderer = ReflectionHelpers.getField(player, "m_renderer");
        ByteBuffer y = ReflectionHelpers.getField(renderer, "yBuffer");
        // A position above 0 means frame bytes were written into the Y plane.
        return y != null && y.position() > 0;
    }

    /** Ends the device streams a failed test may have left running, as closing the app does. */
    static void closeDeviceSession() {
        LogicJni.instance().MDK_CleanUp();
    }
}

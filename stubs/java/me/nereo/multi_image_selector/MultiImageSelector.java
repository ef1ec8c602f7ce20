/* Stand-in for the photo picker library me.nereo.multi_image_selector (not served): the builder that the
 * screens use to open the picker. MultiImageSelectorActivity lists the device's images from MediaStore and
 * returns the chosen paths in the "select_result" extra. */
package me.nereo.multi_image_selector;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;

public class MultiImageSelector {

    private boolean showCamera = true;
    private int maxCount = 9;
    private boolean multi = false;
    private ArrayList<String> origin;

    private MultiImageSelector() {
    }

    public static MultiImageSelector create(Context context) {
        return new MultiImageSelector();
    }

    /** Whether the first cell of the grid takes a new photo with the system camera. */
    public MultiImageSelector showCamera(boolean show) {
        showCamera = show;
        return this;
    }

    /** The most images that may be picked in multi mode. */
    public MultiImageSelector count(int count) {
        maxCount = count;
        return this;
    }

    /** Tapping an image toggles it and the done button returns them all (otherwise one tap returns one image). */
    public MultiImageSelector multi() {
        multi = true;
        return this;
    }

    /** Paths picked before, shown as already selected; may be null. */
    public MultiImageSelector origin(ArrayList<String> images) {
        origin = images;
        return this;
    }

    public void start(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, MultiImageSelectorActivity.class);
        intent.putExtra(MultiImageSelectorActivity.EXTRA_SHOW_CAMERA, showCamera);
        intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_COUNT, maxCount);
        intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_MODE,
                multi ? MultiImageSelectorActivity.MODE_MULTI : MultiImageSelectorActivity.MODE_SINGLE);
        if (origin != null) {
            intent.putStringArrayListExtra(MultiImageSelectorActivity.EXTRA_DEFAULT_SELECTED_LIST, origin);
        }
        activity.startActivityForResult(intent, requestCode);
    }
}

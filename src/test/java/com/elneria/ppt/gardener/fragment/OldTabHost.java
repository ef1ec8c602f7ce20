package com.elneria.ppt.gardener.fragment;

import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;

import com.elneria.ppt.gardener.R;
import com.elneria.ppt.gardener.activity.MainActivity;

import org.robolectric.Robolectric;

/** The older tabs are MainTabBaseFragments of the main screen: the tests put one into MainActivity's tab frame. */
final class OldTabHost {

    private OldTabHost() {
    }

    /**
     * Returns once the tab's view exists. The next started activity then comes from the tab, not
     * from the main screen.
     */
    static MainActivity show(Fragment tab) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // commitNow rather than commit, so that getView() is not null when this returns.
        main.getSupportFragmentManager().beginTransaction().add(R.id.main_fragment, tab).commitNow();
        // what the main screen started on its own is not the tab's doing
        while (shadowOf(main).getNextStartedActivity() != null) {
            // drop it
        }
        return main;
    }
}

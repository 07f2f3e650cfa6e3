/*
 * Reaches a screen the way a user does. It starts HomeActivity, taps a topic row or the search
 * control, and then builds the target activity from the intent that the tap recorded.
 */
package com.galrivia.englishspeaking;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;

import com.galrivia.englishspeaking.activitys.HomeActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Starts the home screen and opens another screen from it, as a user does. */
class FromHome {
    static HomeActivity start() {
        // setup runs create, start, post-create and resume, so initData has prepared the database
        // before callers query it.
        return Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    /** Taps topic row position, or the search control when position is -1. */
    static <T extends Activity> ActivityController<T> open(Class<T> screen, int position) {
        HomeActivity home = start();
        if (position < 0) {
            home.findViewById(R.id.search).performClick();
        } else {
            ((ListView) home.findViewById(R.id.list_title)).performItemClick(null, position, position);
        }
        // Building from the recorded intent carries its extras, such as type and title, into the
        // new screen.
        return Robolectric.buildActivity(screen, shadowOf(home).getNextStartedActivity()).setup();
    }
}

/*
 * Prints the launcher screen as text: its title and activity name, the search button's label, then
 * each topic row's name with the resource name of its picture. It asserts nothing, so it fails
 * only if the screen cannot be built.
 */
package com.galrivia.englishspeaking;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start command (README): starts the launcher activity as the launcher intent does and prints
 * what its screen shows. Its name keeps it out of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The activity class is looked up from the launcher intent, so the command follows
        // whichever activity the manifest marks as the launcher.
        Activity home = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        System.out.println("== " + home.getTitle() + " (" + home.getLocalClassName() + ")");
        // The search view must be a Button here, or the cast throws.
        System.out.println("[" + ((Button) home.findViewById(R.id.search)).getText() + "]");
        ListView list = home.findViewById(R.id.list_title);
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            android.view.View row = adapter.getView(i, null, list);
            ImageView image = row.findViewById(R.id.image);
            // Robolectric records which resource each drawable was made from. getResourceEntryName
            // then turns that id into the resource's name.
            int picture = shadowOf(image.getDrawable()).getCreatedFromResId();
            System.out.println(((TextView) row.findViewById(R.id.name)).getText() + "  picture: " + app.getResources().getResourceEntryName(picture));
        }
    }
}

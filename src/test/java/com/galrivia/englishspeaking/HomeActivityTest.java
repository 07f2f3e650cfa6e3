/*
 * Checks the home screen end to end. The manifest's launcher intent resolves to it, and a first
 * start copies the cns assets and lists four topics with their pictures. Taps open the word list
 * with that topic's extras, or the search screen. A second start keeps data changed in between.
 */
package com.galrivia.englishspeaking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galrivia.englishspeaking.activitys.HomeActivity;
import com.galrivia.englishspeaking.activitys.SearchActivity;
import com.galrivia.englishspeaking.activitys.StudyWordListActivity;
import com.galrivia.englishspeaking.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    @Test
    public void theLauncherListsTheTopicsAndOpensATopicOrTheSearch() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(HomeActivity.class.getName(), launch.getComponent().getClassName());
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, launch).setup().get();
        // A non-empty file shows that initData copied the cns assets.
        assertTrue(new File(app.getFilesDir(), "cns/6.mp3").length() > 0);

        ListView topics = home.findViewById(R.id.list_title);
        assertEquals(4, topics.getAdapter().getCount());
        // getView builds a row on its own, so no layout pass is needed.
        View row = topics.getAdapter().getView(3, null, topics);
        assertEquals("旅行", ((TextView) row.findViewById(R.id.name)).getText().toString());
        assertEquals(R.drawable.lvxing, shadowOf(((ImageView) row.findViewById(R.id.image)).getDrawable()).getCreatedFromResId());

        topics.performItemClick(null, 1, 1);
        Intent topic = shadowOf(home).getNextStartedActivity();
        assertEquals(StudyWordListActivity.class.getName(), topic.getComponent().getClassName());
        // Tapping position 1 carries that row's type, 2, and its title.
        assertEquals(2, topic.getIntExtra("type", 0));
        assertEquals("享受余暇时间", topic.getStringExtra("title"));

        home.findViewById(R.id.search).performClick();
        assertEquals(SearchActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aLaterStartKeepsTheDataAndItsFavourites() {
        HomeActivity home = FromHome.start();
        Utils.openDB(home).execSQL("update yingyu set favorite = 1 where _id = 2");
        // The second start finds table title and must skip data.sql. The favourite set above and a
        // count of 4 rows show that the script did not run again.
        home = FromHome.start();
        Cursor cursor = Utils.queryWordByType(home, 1);
        // Relies on row _id 2 being second in type 1's query order.
        cursor.moveToPosition(1);
        assertEquals(1, cursor.getInt(cursor.getColumnIndex("favorite")));
        assertEquals(4, cursor.getCount());
    }
}

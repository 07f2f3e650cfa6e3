/*
 * Opens the word-list and search screens from the home screen and checks adView's visibility in
 * each. It does this once with empty preferences and once with the paid flag set.
 */
package com.galrivia.englishspeaking;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.galrivia.englishspeaking.activitys.SearchActivity;
import com.galrivia.englishspeaking.activitys.StudyWordListActivity;
import com.galrivia.englishspeaking.tools.ToolsHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdBannerTest {
    /**
     * Position 0 taps the first topic row and -1 taps the search control, as FromHome.open takes
     * them.
     */
    private static int banner(Class<? extends Activity> screen, int position) {
        return FromHome.open(screen, position).get().findViewById(R.id.adView).getVisibility();
    }

    @Test
    public void bothScreensShowTheBannerOnAFreshInstall() {
        assertEquals(View.VISIBLE, banner(StudyWordListActivity.class, 0));
        assertEquals(View.VISIBLE, banner(SearchActivity.class, -1));
    }

    @Test
    public void bothScreensHideTheBannerOncePaid() {
        // commit writes synchronously, so the flag is already stored when either screen is created
        // and reads it.
        RuntimeEnvironment.getApplication().getSharedPreferences("data", Context.MODE_PRIVATE)
                .edit().putBoolean(ToolsHelper.PAID, true).commit();
        assertEquals(View.GONE, banner(StudyWordListActivity.class, 0));
        assertEquals(View.GONE, banner(SearchActivity.class, -1));
    }
}

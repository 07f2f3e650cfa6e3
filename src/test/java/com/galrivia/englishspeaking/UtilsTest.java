/*
 * Covers the Utils helpers that start other apps or read data. These are the mail, home and store
 * intents, the toast when no store app exists, text sharing, the favourite lookup, time parsing
 * and the escape round trip. Intents are read back from Robolectric's record of started activities
 * rather than actually launched.
 */
package com.galrivia.englishspeaking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;

import com.galrivia.englishspeaking.activitys.HomeActivity;
import com.galrivia.englishspeaking.data.TimeDataList;
import com.galrivia.englishspeaking.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private Intent next() {
        // Gives null when nothing has been started since the last read.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void mailStoreAndHomeStartTheirIntents() {
        HomeActivity home = FromHome.start();
        // The mail intent arrives wrapped in a chooser, so the test unwraps EXTRA_INTENT.
        Utils.setEmailToUs(home);
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());

        Utils.goToHomeActivity(home);
        assertEquals(HomeActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        // This intent is started from the application context, so it is read through next().
        Utils.goToAppStore(app, "com.galrivia.englishspeaking");
        Intent store = next();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.galrivia.englishspeaking", store.getDataString());
    }

    @Test
    public void aStoreLinkThatNothingOpensShowsAToast() {
        // With this on, starting an activity that nothing resolves throws
        // ActivityNotFoundException, and goToAppStore shows its toast instead.
        shadowOf(app).checkActivities(true);
        Utils.goToAppStore(app, "com.galrivia.englishspeaking");
        assertEquals("您的手机没有安装Android应用市场", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareTextSkipsEmptyTextAndUsesAChooserOnlyWithATitle() {
        // Empty text starts nothing. A null title sends the ACTION_SEND intent itself, and a title
        // wraps it in a chooser.
        Utils.shareText(app, "Share", "");
        assertNull(next());
        Utils.shareText(app, null, "Good night.");
        Intent send = next();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals("Good night.", send.getStringExtra(Intent.EXTRA_TEXT));
        Utils.shareText(app, "Share", "Good night.");
        assertEquals(Intent.ACTION_CHOOSER, next().getAction());
    }

    @Test
    public void isFavoritedReadsTheFavoriteTable() {
        SQLiteDatabase db = Utils.openDB(FromHome.start());
        // Table favorite takes a single value, the stored title, and isFavorited matches only that
        // exact string.
        db.execSQL("insert into favorite values (?)", new Object[]{"Good%20night%2e"});
        assertTrue(Utils.isFavorited(db, "Good%20night%2e"));
        assertFalse(Utils.isFavorited(db, "Good%20morning%2e"));
    }

    @Test
    public void timesReadAsMinutesSecondsAndHundredths() {
        assertEquals(62500, TimeDataList.getTimeByStr("01:02.50"));
        // The hundredths have two digits: 07 is 70 ms, and 10 minutes is 600000 ms.
        assertEquals(600070, TimeDataList.getTimeByStr("10:00.07"));
    }

    @Test
    public void escapesBelowU1000StillDecodeToTheSameText() {
        // U+0301 lies below U+1000; encoding and then decoding must give back the same text.
        String text = "cafe\u0301 bar";
        assertEquals(text, Utils.getRightStr(Utils.getDefaultStr(text)));
    }
}

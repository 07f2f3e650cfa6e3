/*
 * Tests the word-list screen for the first topic opened from home, with every audio source
 * reported as 10000 ms long. The topic's four sentences start at 0, 2500, 5000 and 7500 ms. The
 * playback test relies on these times: seek-bar progress and the highlighted row both follow the
 * index of the sentence being spoken. Helpers build detached rows through the adapter, read the
 * shown texts, images and highlights, and idle the main looper after clicks.
 */
package com.galrivia.englishspeaking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.galrivia.englishspeaking.activitys.StudyWordListActivity;
import com.galrivia.englishspeaking.utils.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StudyWordListActivityTest {
    private ActivityController<StudyWordListActivity> controller;
    private StudyWordListActivity activity;
    private ListView list;

    /** Opens the first topic from the home screen, as a user does. */
    @Before
    public void setUp() {
        // With no preparation delay, a start takes effect as soon as the looper idles.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(10000, 0));
        controller = FromHome.open(StudyWordListActivity.class, 0);
        activity = controller.get();
        list = activity.findViewById(R.id.list_poems_id);
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
    }

    private View row(int i) {
        return list.getAdapter().getView(i, null, list);
    }

    /** The row's text in view id, or null when that view is hidden. */
    private static String text(View row, int id) {
        TextView view = row.findViewById(id);
        return view.getVisibility() == View.VISIBLE ? view.getText().toString() : null;
    }

    private static int image(View view, int id) {
        return shadowOf(((ImageView) view.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static boolean highlighted(View row) {
        // The adapter sets R.color.highlight as the background of the highlighted row and resource
        // 0, which leaves no background, on the others. A ColorDrawable therefore marks the
        // highlight.
        return row.getBackground() instanceof ColorDrawable;
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        // Idling runs whatever the click posted to the main looper before the assertions read the
        // views.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void listsTheTopicsSentencesInTimeOrderAndBackCloses() {
        assertEquals("在家中", ((TextView) activity.findViewById(R.id.title)).getText().toString());
        assertEquals(4, list.getAdapter().getCount());
        // Rows follow time order. The Chinese part keeps its full-width brackets because the
        // adapter only cuts the decoded text in two.
        assertEquals("I'm home.", text(row(0), R.id.english_text));
        assertEquals("（我回来了。）", text(row(0), R.id.chinese_text));
        assertEquals("Good night.", text(row(3), R.id.english_text));
        click(R.id.back);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void englishChineseAndAllChooseThePartsShown() {
        click(R.id.english);
        // English mode hides the Chinese view, Chinese mode hides the English one, and all_text
        // shows both again.
        assertEquals("Dinner is ready.", text(row(1), R.id.english_text));
        assertNull(text(row(1), R.id.chinese_text));
        click(R.id.chinese);
        assertNull(text(row(1), R.id.english_text));
        assertEquals("（晚饭做好了。）", text(row(1), R.id.chinese_text));
        click(R.id.all_text);
        assertEquals("Dinner is ready.", text(row(1), R.id.english_text));
        assertEquals("（晚饭做好了。）", text(row(1), R.id.chinese_text));
    }

    @Test
    public void playHighlightsTheSpokenRowSeeksPausesAndReturnsToTheStartAtTheEnd() {
        SeekBar seekBar = activity.findViewById(R.id.audio_progress);
        click(R.id.fragment_audio_play);
        MediaPlayer player = ReflectionHelpers.getField(activity, "myMediaPlayer");
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player).getState());
        assertEquals(R.drawable.action_pause, image(activity.findViewById(R.id.fragment_audio_play), R.id.fragment_audio_play_state));

        // ticks at 1.6 s and 3.2 s: the second row (2.5 s to 5 s) is being spoken
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3300));
        // Progress counts sentences, not ms: 1 means row 1, which is spoken from 2500 to 5000 ms.
        assertEquals(1, seekBar.getProgress());
        assertTrue(highlighted(row(1)));
        assertFalse(highlighted(row(0)));

        View play = activity.findViewById(R.id.fragment_audio_play);
        play.performClick();
        assertEquals(ShadowMediaPlayer.State.PAUSED, shadowOf(player).getState());
        assertEquals(R.drawable.action_play, image(play, R.id.fragment_audio_play_state));
        int paused = player.getCurrentPosition();
        // Resuming after a pause must continue from the paused position, not restart the sentence.
        play.performClick();
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player).getState());
        assertEquals(paused, player.getCurrentPosition());

        // setProgress from code does not call onStopTrackingTouch, so the test calls it itself;
        // progress 3 seeks to row 3 at 7500 ms.
        seekBar.setProgress(3);
        activity.onStopTrackingTouch(seekBar);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(7500, player.getCurrentPosition());
        // Tapping row 2 seeks to its start, 5000 ms.
        list.performItemClick(row(2), 2, 2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(5000, player.getCurrentPosition());

        // From 5000 ms, another 5100 ms passes the 10000 ms end. The player completes, the
        // highlight returns to row 0, progress returns to 0 and the button returns to play.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5100));
        assertEquals(ShadowMediaPlayer.State.PLAYBACK_COMPLETED, shadowOf(player).getState());
        assertTrue(highlighted(row(0)));
        assertEquals(0, seekBar.getProgress());
        assertEquals(R.drawable.action_play, image(activity.findViewById(R.id.fragment_audio_play), R.id.fragment_audio_play_state));
    }

    @Test
    public void aTopicWithFewerRowsPlaysFromItsFirstRowAfterTheLastWasLeftFurtherOn() {
        SeekBar seekBar = activity.findViewById(R.id.audio_progress);
        // The first topic is left at row 3 before its screen is destroyed.
        seekBar.setProgress(3);
        activity.onStopTrackingTouch(seekBar);
        controller.pause().stop().destroy();
        // Position 1 opens the second topic, which has fewer rows. Playing must start at 0 ms, not
        // at a row 3 that this topic lacks.
        controller = FromHome.open(StudyWordListActivity.class, 1);
        activity = controller.get();
        activity.findViewById(R.id.fragment_audio_play).performClick();
        MediaPlayer player = ReflectionHelpers.getField(activity, "myMediaPlayer");
        assertEquals(0, player.getCurrentPosition());
    }

    @Test
    public void theStarFlipsTheFavouriteAndKeepsItWhenTheListIsRedrawn() {
        // Idling lays out the list, so getChildAt returns a row the list actually shows rather
        // than a detached one.
        shadowOf(Looper.getMainLooper()).idle();
        View star = list.getChildAt(0).findViewById(R.id.favorite);
        star.performClick();
        assertEquals(R.drawable.favorited, image(star, R.id.favorite));
        // The tag holds the stored title, which the helper below looks up in table yingyu.
        assertEquals(1, favorite(star.getTag(R.id.favoriteddd).toString()));

        // After the redraw the stars still follow the requeried cursor: row 0 stays favourited and
        // row 1 is untouched.
        click(R.id.all_text);
        assertEquals(R.drawable.favorited, image(row(0), R.id.favorite));
        assertEquals(R.drawable.favorite, image(row(1), R.id.favorite));

        // A second tap, on the redrawn row 0, sets the favourite back to 0.
        list.getChildAt(0).findViewById(R.id.favorite).performClick();
        assertEquals(0, favorite(star.getTag(R.id.favoriteddd).toString()));
        assertEquals(R.drawable.favorite, image(row(0), R.id.favorite));
    }

    private int favorite(String title) {
        // The title must match a row; the first match is read.
        Cursor cursor = Utils.openDB(activity).rawQuery("select favorite from yingyu where title = ?", new String[]{title});
        cursor.moveToFirst();
        return cursor.getInt(0);
    }
}

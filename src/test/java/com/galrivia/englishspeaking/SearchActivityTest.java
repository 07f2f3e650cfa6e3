/*
 * Drives the search screen opened from home. Typing filters sentences in English or Chinese,
 * clearing the text hides the list, and tapping a result plays that sentence's stretch of topic
 * audio in a simulated player. The tests read the private myMediaPlayer field. They advance the
 * main looper so that timed stops and playback completion happen.
 */
package com.galrivia.englishspeaking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galrivia.englishspeaking.activitys.SearchActivity;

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
public class SearchActivityTest {
    private ActivityController<SearchActivity> controller;
    private SearchActivity activity;
    private EditText input;
    private ListView results;

    @Before
    public void setUp() {
        // Every audio source reports a length of 10000 ms and no preparation delay, so the last
        // sentence, starting at 7500 ms, ends at 10000 ms.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(10000, 0));
        controller = FromHome.open(SearchActivity.class, -1);
        activity = controller.get();
        input = activity.findViewById(R.id.input);
        results = activity.findViewById(R.id.list_words);
    }

    @After
    public void tearDown() {
        // Runs the screen's teardown callbacks so that no screen state is left for the next test.
        controller.pause().stop().destroy();
    }

    private String english(int i) {
        View row = results.getAdapter().getView(i, null, results);
        return ((TextView) row.findViewById(R.id.english_text)).getText().toString();
    }

    @Test
    public void typingListsMatchingSentencesBelowType32AndClearingHidesTheList() {
        // Upper-case input still matches, so the search ignores case; the two hits come in this
        // order.
        input.setText("PLEASE");
        assertEquals(View.VISIBLE, results.getVisibility());
        assertEquals(2, results.getAdapter().getCount());
        assertEquals("Please turn off the TV.", english(0));
        assertEquals("Please hold on.", english(1));
        input.setText("电话");
        assertEquals(1, results.getAdapter().getCount());
        assertEquals("I'll call you back later.", english(0));
        input.setText("window");
        assertEquals(0, results.getAdapter().getCount());
        // Empty text hides the list rather than listing every sentence.
        input.setText("");
        assertEquals(View.GONE, results.getVisibility());
        activity.findViewById(R.id.btn_back).performClick();
        assertTrue(activity.isFinishing());
    }

    /** Taps the only result for text; returns the player. */
    private MediaPlayer play(String text) {
        input.setText(text);
        results.performItemClick(null, 0, 0);
        // Idling the main looper runs the work the tap posted, so the player has started before
        // its state is checked.
        shadowOf(Looper.getMainLooper()).idle();
        MediaPlayer player = ReflectionHelpers.getField(activity, "myMediaPlayer");
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player).getState());
        return player;
    }

    @Test
    public void aResultPlaysFromItsTimeUntilTheNextSentenceOfItsTopic() {
        // The "ready" sentence starts at 2500 ms and the next one in its topic at 5000 ms, so
        // playback must stop after 2500 ms. At 4900 ms it still plays; at 5100 ms it has stopped.
        MediaPlayer player = play("ready");
        assertEquals(2500, player.getCurrentPosition());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2400));
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player).getState());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(ShadowMediaPlayer.State.STOPPED, shadowOf(player).getState());
    }

    @Test
    public void theLastSentenceOfATopicPlaysOnToTheEndEvenAfterAnotherWasTapped() {
        play("ready");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        // The stop that "ready" would reach at 5000 ms, about 1500 ms later, must not cut this
        // sentence short. "night" starts at 7500 ms and has no following sentence, so after 2600
        // ms, past the 10000 ms end, playback has completed.
        MediaPlayer player = play("night");
        assertEquals(7500, player.getCurrentPosition());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2600));
        assertEquals(ShadowMediaPlayer.State.PLAYBACK_COMPLETED, shadowOf(player).getState());
    }
}

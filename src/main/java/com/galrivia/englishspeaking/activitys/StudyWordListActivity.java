/*
 * Lists the rows of one topic, chosen by the "type" intent extra, and plays that topic's single
 * audio file while the list and seek bar follow along. mPlayTimeList maps each sentence index to a
 * start time and a list row. A long CountDownTimer polls the player every 1600 ms and turns its
 * position into a sentence index with Utils.getTimePosition; updateView then highlights and
 * scrolls to it. The play button, row taps and seek bar all work through the static position. On
 * first use they load the file with playEnglishAudio; after that they seek or resume the existing
 * player.
 */
package com.galrivia.englishspeaking.activitys;

import android.content.Context;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.galrivia.englishspeaking.R;
import com.galrivia.englishspeaking.adapter.WordCursorAdapter;
import com.galrivia.englishspeaking.data.TimeData;
import com.galrivia.englishspeaking.data.TimeDataList;
import com.galrivia.englishspeaking.tools.ToolsHelper;
import com.galrivia.englishspeaking.utils.SharedPreferencesHelper;
import com.galrivia.englishspeaking.utils.Utils;

import java.io.IOException;
import java.util.List;

/**
 * The activity handles adapter callbacks, clicks, seek bar events and row taps itself, so all of
 * them share its fields.
 */
public class StudyWordListActivity extends AppCompatActivity implements WordCursorAdapter.CallBack, View.OnClickListener, SeekBar.OnSeekBarChangeListener, AdapterView.OnItemClickListener {
    private AdView mAdView;
    /**
     * mAll, mEnglish and mChinese switch the adapter display mode to 0, 1 and 2.
     */
    private TextView mTitle, mAll, mEnglish, mChinese;
    private ListView mListView;
    private WordCursorAdapter mWordCursorAdapter;
    private ImageView mBackButton, mPlayButtonImage;
    private LinearLayout mPlayButton;
    private Context mContext;
    private Cursor mCursor;
    private SeekBar mSeekBar;
    private MediaPlayer myMediaPlayer;
    private CountDownTimer mCountDownTimer;
    /**
     * These static fields outlive the activity. onDestroy resets isFirstTime, mPlayStatus and
     * position, since the next instance may show a topic with fewer rows; mDisplayValue keeps its
     * value.
     */
    private static boolean isFirstTime = true;
    private static boolean mPlayStatus = false;
    private static int position = 0;
    private static int mDisplayValue = 0;
    /**
     * Entry i holds sentence i's start time, which is passed to seekTo, and its list row, read
     * through getIndex. It is indexed by position.
     */
    private List<TimeData> mPlayTimeList;
    /**
     * The topic number from the intent. It selects both the cursor rows and the time list.
     */
    private int mTypeId;
    private SharedPreferencesHelper sharedPreferencesHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_word_list);
        sharedPreferencesHelper = new SharedPreferencesHelper(this, "data");
        mListView = findViewById(R.id.list_poems_id);
        mBackButton = findViewById(R.id.back);
        mAdView = findViewById(R.id.adView);
        mTitle = findViewById(R.id.title);
        mAll = findViewById(R.id.all_text);
        mEnglish = findViewById(R.id.english);
        mChinese = findViewById(R.id.chinese);
        mPlayButton = findViewById(R.id.fragment_audio_play);
        mPlayButtonImage = findViewById(R.id.fragment_audio_play_state);
        mSeekBar = findViewById(R.id.audio_progress);

        // Falls back to topic 1 when the extra is missing.
        mTypeId = getIntent().getIntExtra("type", 1);
        mTitle.setText(getIntent().getStringExtra("title"));
        mContext = this;
        mCursor = Utils.queryWordByType(this, mTypeId);
        mPlayTimeList = TimeDataList.getBeanArray(mContext, mTypeId);
        mWordCursorAdapter = new WordCursorAdapter(mContext, mCursor, this, false);

        mListView.setAdapter(mWordCursorAdapter);

        mBackButton.setOnClickListener(this);
        mPlayButton.setOnClickListener(this);
        mListView.setOnItemClickListener(this);
        mSeekBar.setProgress(0);
        // The maximum equals the row count, so progress ranges from 0 to count.
        // onStopTrackingTouch pulls count back by one.
        mSeekBar.setMax(mCursor.getCount());
        mSeekBar.setOnSeekBarChangeListener(this);
        // 12,000,000 ms is 200 minutes, ticking every 1600 ms. The timer drives the seek bar and
        // highlight only while it runs. Pause, completion and onPause cancel it, and onFinish does
        // nothing.
        mCountDownTimer = new CountDownTimer(12000000L, 1600) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (myMediaPlayer != null) {
                    // Example: if the player is at 15500 ms and that falls in sentence 4's span,
                    // position becomes 4. The bar moves to 4 and row 4 is highlighted.
                    position = Utils.getTimePosition(myMediaPlayer.getCurrentPosition(), mPlayTimeList);
                    mSeekBar.setProgress(position);
                    updateView();
                }
            }

            @Override
            public void onFinish() {
            }

        };
        mAll.setOnClickListener(this);
        mChinese.setOnClickListener(this);
        mEnglish.setOnClickListener(this);

        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        AdRequest adRequest = new AdRequest.Builder().build();
        if (ToolsHelper.canOpenAD(sharedPreferencesHelper)) {
            mAdView.loadAd(adRequest);
            mAdView.setVisibility(View.VISIBLE);
            Log.e("gucdxj", "no paid");
        } else {
            mAdView.setVisibility(View.GONE);
            Log.e("gucdxj", "paid");
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Playback pauses only if it was running. mPlayStatus is now false, so after returning the
        // user must tap play, which resumes through start().
        if (mPlayStatus) {
            if (myMediaPlayer != null) {
                myMediaPlayer.pause();
                mPlayStatus = false;
                mCountDownTimer.cancel();
                mPlayButtonImage.setImageResource(R.drawable.action_play);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (myMediaPlayer != null) {
            myMediaPlayer.stop();
            myMediaPlayer.release();
            myMediaPlayer = null;

        }
        isFirstTime = true;
        mPlayStatus = false;
        position = 0;
        mCursor.close();
    }

    @Override
    public void click(View view) {
        int id = view.getId();
        if (id == R.id.favorite) {
            // The tag stored under R.id.favoriteddd identifies the row whose favorite state is
            // toggled.
            Utils.changeFavorite((ImageView) view, mContext, view.getTag(R.id.favoriteddd).toString());
        }

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back) {
            finish();
        }
        if (v.getId() == R.id.fragment_audio_play) {
            if (!mPlayStatus) {
                // On first play the file is loaded and playback starts at position's time. That
                // time is nonzero if the seek bar was dragged before playing. Later taps resume
                // from where playback paused.
                if (isFirstTime) {
                    playEnglishAudio(mPlayTimeList.get(position).getTime());
                    mCountDownTimer.start();
                    isFirstTime = false;
                } else {
                    if (myMediaPlayer != null) {
                        myMediaPlayer.start();
                    }
                }
                // start() restarts the countdown from its full length, so the extra call after the
                // first-time branch simply starts it again.
                mCountDownTimer.start();
                mPlayStatus = true;
                mPlayButtonImage.setImageResource(R.drawable.action_pause);

            } else {
                // The pause branch acts only when a player exists.
                if (myMediaPlayer != null) {
                    mCountDownTimer.cancel();
                    myMediaPlayer.pause();
                    mPlayStatus = false;
                    mPlayButtonImage.setImageResource(R.drawable.action_play);
                }
            }
        }
        if (v.getId() == R.id.all_text) {
            mWordCursorAdapter.setDisplay(0);
        }
        if (v.getId() == R.id.english) {
            mWordCursorAdapter.setDisplay(1);
        }
        if (v.getId() == R.id.chinese) {
            mWordCursorAdapter.setDisplay(2);
        }
    }

    private void playEnglishAudio(int time) {
        AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        int volume = am.getStreamVolume(AudioManager.STREAM_MUSIC);
        am.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
        try {
            if (myMediaPlayer != null) {
                myMediaPlayer.stop();
            }
            if (myMediaPlayer == null) {
                myMediaPlayer = new MediaPlayer();
            }
            // This reads the same intent extra as mTypeId, so the file matches the listed rows.
            String s = getApplicationContext().getFilesDir().getAbsolutePath() + "/cns/" + getIntent().getIntExtra("type", 1) + ".mp3";
            myMediaPlayer.reset();
            myMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            myMediaPlayer.setDataSource(s);
            myMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    // Completion resets the UI to sentence 0. isFirstTime stays false, so the next
                    // play tap calls start() on the completed player, which begins again from the
                    // start of the file.
                    mPlayStatus = false;
                    position = 0;
                    mCountDownTimer.cancel();
                    mPlayButtonImage.setImageResource(R.drawable.action_play);
                    updateView();
                    mSeekBar.setProgress(position);
                }
            });
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                PlaybackParams params = myMediaPlayer.getPlaybackParams();
                params.setSpeed(1.0f);
                myMediaPlayer.setPlaybackParams(params);
            }
            // prepare blocks until the file is loaded, and seekTo must come after it.
            myMediaPlayer.prepare();
            myMediaPlayer.seekTo(time);
            myMediaPlayer.start();
            Log.e("gucdxj", "play audio");
        } catch (IOException e) {
            Log.e("gucdxj", e.toString());
            e.printStackTrace();
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Example: with 20 rows, dragging to the end gives progress 20, which becomes 19 so the
        // time list lookup stays on the last sentence.
        position = seekBar.getProgress();
        if (position == mCursor.getCount()) {
            position = position - 1;
        }
        if (position < mCursor.getCount()) {
            // Before the first play the player is null. Only position changes here, and the next
            // play starts from it through the isFirstTime branch.
            if (myMediaPlayer != null) {
                myMediaPlayer.seekTo(mPlayTimeList.get(position).getTime());
            }
        }
        updateView();
    }

    private void updateView() {
        if (position < mCursor.getCount()) {
            mWordCursorAdapter.setSections(position);
            // The list scrolls to the row stored in TimeData, not to position itself.
            mListView.setSelection(mPlayTimeList.get(position).getIndex());
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (position < mCursor.getCount()) {
            if (!mPlayStatus) {
                if (isFirstTime) {
                    playEnglishAudio(mPlayTimeList.get(position).getTime());
                    mCountDownTimer.start();
                    isFirstTime = false;
                } else {
                    // A paused player jumps to the tapped sentence and resumes.
                    if (myMediaPlayer != null) {
                        myMediaPlayer.seekTo(mPlayTimeList.get(position).getTime());
                        myMediaPlayer.start();
                    }
                }
                mCountDownTimer.start();
                mPlayStatus = true;
                mPlayButtonImage.setImageResource(R.drawable.action_pause);
            } else {
                if (myMediaPlayer != null) {
                    // While playing, a tap only jumps to that sentence's start time.
                    mPlayStatus = true;
                    mPlayButtonImage.setImageResource(R.drawable.action_pause);
                    myMediaPlayer.seekTo(mPlayTimeList.get(position).getTime());
                }
            }
        }
        updateView();
    }

}

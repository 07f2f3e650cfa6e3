/*
 * Searches the yingyu table as the user types and plays the spoken sentence for a tapped result.
 * Each text change calls queryData, which replaces the cursor and WordCursorAdapter with new ones;
 * an empty field hides the list instead. A tap reads the row's start time and type, then plays
 * filesDir/cns/<type>.mp3 from that offset. getTime measures the gap to the next row so startTime
 * can stop playback where the sentence ends. The database, cursor, player and timer are fields
 * shared by these calls and are released in onDestroy.
 */
package com.galrivia.englishspeaking.activitys;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.galrivia.englishspeaking.R;
import com.galrivia.englishspeaking.adapter.WordCursorAdapter;
import com.galrivia.englishspeaking.data.TimeDataList;
import com.galrivia.englishspeaking.tools.ToolsHelper;
import com.galrivia.englishspeaking.utils.SharedPreferencesHelper;
import com.galrivia.englishspeaking.utils.Utils;

import java.io.IOException;

/**
 * The activity is its own text watcher, list click listener, back-button listener and adapter
 * callback, so every event arrives at this one instance.
 */
public class SearchActivity extends AppCompatActivity implements TextWatcher, AdapterView.OnItemClickListener, View.OnClickListener, WordCursorAdapter.CallBack {
    private EditText mSearchWord;
    /**
     * Opened lazily through Utils.openDB the first time it is needed, and checked for null before
     * each use.
     */
    private SQLiteDatabase db;
    private ImageView mBackButton;
    private WordCursorAdapter mWordCursorAdapter;
    private ListView mSearchList;
    /**
     * Holds the current search result. queryData closes and replaces it, and onItemClick reads it
     * by list position.
     */
    private Cursor mCursor;
    private MediaPlayer myMediaPlayer;
    /**
     * Only one timer runs at a time. When it finishes it stops the player at the end of the tapped
     * sentence.
     */
    private CountDownTimer mCountDownTimer;
    private SharedPreferencesHelper sharedPreferencesHelper;
    private AdView mAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_search);
        sharedPreferencesHelper = new SharedPreferencesHelper(this, "data");
        initView();
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        AdRequest adRequest = new AdRequest.Builder().build();
        // The ad is requested only when canOpenAD returns true; otherwise the banner is set to
        // GONE so it takes no layout space.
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
    protected void onResume() {
        super.onResume();
        // onResume also runs right after onCreate, so this fills or hides the list for whatever
        // text the field holds.
        queryData(mSearchWord.getText().toString());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (myMediaPlayer != null) {
            myMediaPlayer.stop();
            myMediaPlayer.release();
            myMediaPlayer = null;
        }
        // The cursor reads from db, so it is closed before the database.
        if (mCursor != null && !mCursor.isClosed()) {
            mCursor.close();
        }
        if (db != null) {
            db.close();
        }
    }

    private void initView() {
        mSearchWord = findViewById(R.id.input);
        mSearchList = findViewById(R.id.list_words);
        mBackButton = findViewById(R.id.btn_back);
        mAdView = findViewById(R.id.adView);

        mSearchWord.addTextChangedListener(this);
        mSearchList.setOnItemClickListener(this);
        mBackButton.setOnClickListener(this);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // This runs a fresh query on every edit, deletions included; clearing the field takes the
        // hide branch.
        queryData(s.toString());
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_back) {
            finish();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // read the row that was clicked, not the last row bound by the adapter
        mCursor.moveToPosition(position);
        // rowid is the key getTime uses to find the following sentence.
        int rowId = mCursor.getInt(mCursor.getColumnIndex("rowid"));
        String title = Utils.getRightStr(mCursor.getString(mCursor.getColumnIndex("title")));
        // This string is only logged.
        String type = title + mCursor.getInt(mCursor.getColumnIndex("type"));
        Log.e("gucdxj", rowId + "view=" + type);
        // This is the start offset in milliseconds that seekTo uses.
        int time = TimeDataList.getTimeByStr(Utils.getRightStr(mCursor.getString(mCursor.getColumnIndex("time"))));
        playEnglishAudio(time, mCursor.getInt(mCursor.getColumnIndex("type")));
        // The row after the clicked one marks where this sentence ends. Example: row 41 starts at
        // 12000 ms and row 42 at 15500 ms, so psec is 3500 and playback stops after 3.5 s. If row
        // 42 is missing or has another type, psec is 0 and the audio runs on.
        int pid = rowId + 1;
        int ptype = mCursor.getInt(mCursor.getColumnIndex("type"));
        int psec = getTime(pid, ptype, time);
        startTime(psec);
    }

    private void queryData(String searchWord) {
        if (searchWord == null) {
            return;
        }
        // Empty text opens the database but runs no query, and the previous cursor stays as it is.
        if (searchWord.length() == 0) {
            displayHistoryList();
            mSearchList.setVisibility(View.GONE);
        } else {
            mSearchList.setVisibility(View.VISIBLE);
            if (db == null) {
                db = Utils.openDB(this);
            }
            if (db != null) {
                // The search text is bound as a parameter, so it never becomes part of the SQL.
                // Only rows with type below 32 are searched.
                String sql = "select * from  yingyu where type <32 and title like ?";
                // The old cursor is closed here because its only reference is overwritten on the
                // next line.
                if (mCursor != null && !mCursor.isClosed()) {
                    mCursor.close();
                }
                mCursor = db.rawQuery(sql, new String[]{"%" + Utils.getDefaultStr(searchWord) + "%"});
                if (mCursor != null) {
                    // A new adapter is built for each query and bound to the new cursor.
                    mWordCursorAdapter = new WordCursorAdapter(this, mCursor, this, true);
                    mSearchList.setAdapter(mWordCursorAdapter);
                    mCursor.requery();
                }
            }
        }
    }

    private void displayHistoryList() {
        if (db == null) {
            db = Utils.openDB(this);
        }
    }

    @Override
    public void click(View view) {
        // The adapter stores a tag under R.id.favoriteddd; here it is only logged.
        String type = view.getTag(R.id.favoriteddd).toString();
        Log.e("gucdxj", "view=" + Utils.getRightStr(type));
    }

    private void playEnglishAudio(int time, int type) {
        Log.e("gucdxj", "type=" + type);
        AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        int volume = am.getStreamVolume(AudioManager.STREAM_MUSIC);
        am.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
        try {
            // One player is reused across taps. stop and reset return it to the idle state, where
            // setDataSource is allowed.
            if (myMediaPlayer != null) {
                myMediaPlayer.stop();
            }
            if (myMediaPlayer == null) {
                myMediaPlayer = new MediaPlayer();
            }
            // Each type has one audio file. Rows of the same type share that file and differ only
            // by their start offset.
            String s = getApplicationContext().getFilesDir().getAbsolutePath() + "/cns/" + type + ".mp3";
            Log.e("gucdxj", "path=" + s);
            myMediaPlayer.reset();
            myMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            myMediaPlayer.setDataSource(s);
            myMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {

                }
            });
            // PlaybackParams needs API 23 (M); older devices keep the default speed.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                PlaybackParams params = myMediaPlayer.getPlaybackParams();
                params.setSpeed(1.0f);
                myMediaPlayer.setPlaybackParams(params);
            }
            // prepare loads the file synchronously on the UI thread, and seekTo is only valid
            // after it.
            myMediaPlayer.prepare();
            myMediaPlayer.seekTo(time);
            myMediaPlayer.start();
            Log.e("gucdxj", "play audio");
        } catch (IOException e) {
            Log.e("gucdxj", e.toString());
            e.printStackTrace();
        }
    }

    /**
     * Returns the milliseconds from time to the start of row id. It returns 0 when that row is
     * missing or belongs to another type.
     */
    private int getTime(int id, int type, int time) {
        if (db == null) {
            db = Utils.openDB(this);
        }
        // This cursor is closed on every return path below.
        Cursor cursor = Utils.queryWordByRowid(this, id);
        cursor.moveToFirst();
        if (cursor.getCount() == 0) {
            cursor.close();
            return 0;
        } else {
            int nextType = cursor.getInt(cursor.getColumnIndex("type"));
            if (nextType != type) {
                cursor.close();
                return 0;
            }
            int nextTime = TimeDataList.getTimeByStr(Utils.getRightStr(cursor.getString(cursor.getColumnIndex("time"))));
            cursor.close();
            return nextTime - time;
        }
    }

    private void startTime(int time) {
        // A timer left from an earlier tap would stop this sentence too soon.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        // A length of 0 means no end point is known. Any earlier timer has already been cancelled,
        // so playback continues to the end of the file.
        if (time == 0) {
            return;
        }
        // The 100 ms tick does nothing; only onFinish acts.
        mCountDownTimer = new CountDownTimer(time, 100) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                if (myMediaPlayer != null) {
                    myMediaPlayer.stop();
                }
                mCountDownTimer.cancel();
            }
        };

        mCountDownTimer.start();
    }

}

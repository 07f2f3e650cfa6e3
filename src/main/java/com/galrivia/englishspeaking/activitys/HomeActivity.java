/*
 * Shows the app's first screen, the list of topics, after making sure its data exist. onCreate
 * runs initData first, so on a first start table title is created from the asset script before it
 * is queried. The resulting cursor is shared by the list adapter and onItemClick. onItemClick
 * reads the tapped row's type and title from that cursor into the intent for
 * StudyWordListActivity. onDestroy closes the cursor, and the search control opens SearchActivity.
 */
package com.galrivia.englishspeaking.activitys;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

import androidx.appcompat.app.AppCompatActivity;

import com.galrivia.englishspeaking.R;
import com.galrivia.englishspeaking.utils.Utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Lists the topics of table title; a tap opens that topic's word list.
 */
public class HomeActivity extends AppCompatActivity implements AdapterView.OnItemClickListener, View.OnClickListener {
    private Cursor mCursor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_home);
        initData();
        mCursor = Utils.queryTitleData(this);
        SimpleCursorAdapter adapter = new SimpleCursorAdapter(this, R.layout.item_title, mCursor,
                new String[]{"type", "title"}, new int[]{R.id.image, R.id.name}, 0);
        // Column type holds an int code, not a picture, so the binder swaps in the drawable
        // Utils.getDrawableID gives for it. Returning true stops the adapter's own binding of the
        // image view. Returning false for the name view lets SimpleCursorAdapter set the title
        // text itself.
        adapter.setViewBinder(new SimpleCursorAdapter.ViewBinder() {
            @Override
            public boolean setViewValue(View view, Cursor cursor, int columnIndex) {
                if (view.getId() == R.id.image) {
                    ((ImageView) view).setImageResource(Utils.getDrawableID(cursor.getInt(columnIndex)));
                    return true;
                }
                return false;
            }
        });
        ListView listView = findViewById(R.id.list_title);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        findViewById(R.id.search).setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mCursor.close();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // List positions and cursor positions match because the adapter reads this same cursor, so
        // moving it here selects the tapped topic. For example, position 1 gives type 2 in the
        // asset data.
        mCursor.moveToPosition(position);
        Intent intent = new Intent(this, StudyWordListActivity.class);
        intent.putExtra("type", mCursor.getInt(mCursor.getColumnIndex("type")));
        intent.putExtra("title", mCursor.getString(mCursor.getColumnIndex("title")));
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.search) {
            startActivity(new Intent(this, SearchActivity.class));
        }
    }

    /**
     * On the first start builds files/data.db3 from assets/data.sql and copies assets/cns to
     * files/cns; later starts leave both as they are.
     */
    private void initData() {
        SQLiteDatabase db = Utils.openDB(this);
        try {
            Cursor cursor = db.rawQuery("select name from sqlite_master where type = 'table' and name = ?", new String[]{"title"});
            // The presence of table title is the only check. Once the script has created it, later
            // starts skip data.sql and keep changes made since, such as favourites.
            boolean absent = cursor.getCount() == 0;
            cursor.close();
            if (absent) {
                ByteArrayOutputStream sql = new ByteArrayOutputStream();
                copy(getAssets().open("data.sql"), sql);
                // The escaped texts hold no ';', so it only ends statements.
                for (String statement : sql.toString("UTF-8").split(";")) {
                    // Skips blank pieces, such as whatever follows the script's last ';'.
                    if (statement.trim().length() > 0) {
                        db.execSQL(statement);
                    }
                }
            }
            File dir = new File(getFilesDir(), "cns");
            dir.mkdirs();
            for (String name : getAssets().list("cns")) {
                File file = new File(dir, name);
                // Files already present are not copied again, so a later start adds only assets
                // that are missing.
                if (!file.exists()) {
                    copy(getAssets().open("cns/" + name), new FileOutputStream(file));
                }
            }
        } catch (IOException e) {
            Log.e("gucdxj", e.toString());
        }
        // Sits after the try, so the database is also closed when an IOException was caught and
        // logged.
        db.close();
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int count;
        while ((count = in.read(buffer)) > 0) {
            out.write(buffer, 0, count);
        }
        in.close();
        out.close();
    }
}

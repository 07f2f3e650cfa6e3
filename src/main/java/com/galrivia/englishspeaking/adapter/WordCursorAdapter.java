/*
 * Binds each word row from a cursor. The stored title is decoded and split into an English text
 * and a Chinese text, and the display mode hides one of them. The row at mSection gets the
 * highlight colour, and the star reflects the favorite column. A star tap goes to the CallBack;
 * the cursor is then queried again so that the rows follow the database.
 */
package com.galrivia.englishspeaking.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galrivia.englishspeaking.R;
import com.galrivia.englishspeaking.utils.Utils;

/**
 * Rows of table yingyu: the English part and the Chinese part of the decoded title, and the star.
 */
public class WordCursorAdapter extends CursorAdapter implements View.OnClickListener {
    private CallBack mCallBack;
    /**
     * 0 shows both parts, 1 the English part only, 2 the Chinese part only.
     */
    private int mDisplay = 0;
    /**
     * -1 matches no cursor position, so no row is highlighted until setSections is called.
     */
    private int mSection = -1;

    public interface CallBack {
        void click(View view);
    }

    public WordCursorAdapter(Context context, Cursor c, CallBack callBack, boolean autoRequery) {
        super(context, c, autoRequery);
        mCallBack = callBack;
    }

    public void setDisplay(int display) {
        mDisplay = display;
        notifyDataSetChanged();
    }

    /**
     * Highlights row section.
     */
    public void setSections(int section) {
        mSection = section;
        notifyDataSetChanged();
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(R.layout.item_word, parent, false);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        String title = cursor.getString(cursor.getColumnIndex("title"));
        String text = Utils.getRightStr(title);
        // Everything before this index goes to the English view, and the rest, such as a bracketed
        // translation, goes to the Chinese view.
        int location = Utils.findStringLocation(text);
        TextView english = view.findViewById(R.id.english_text);
        TextView chinese = view.findViewById(R.id.chinese_text);
        english.setText(text.substring(0, location));
        chinese.setText(text.substring(location));
        english.setVisibility(mDisplay == 2 ? View.GONE : View.VISIBLE);
        chinese.setVisibility(mDisplay == 1 ? View.GONE : View.VISIBLE);
        // Resource 0 removes the background, which a reused row view needs in order to drop an
        // earlier highlight.
        view.setBackgroundResource(cursor.getPosition() == mSection ? R.color.highlight : 0);

        ImageView favorite = view.findViewById(R.id.favorite);
        favorite.setImageResource(cursor.getInt(cursor.getColumnIndex("favorite")) == 1 ? R.drawable.favorited : R.drawable.favorite);
        // The tag holds the raw stored title rather than the decoded text, so a callback can match
        // it against column title.
        favorite.setTag(R.id.favoriteddd, title);
        favorite.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        mCallBack.click(view);
        // Reads the rows again, so that a redraw shows the star as the callback left it.
        getCursor().requery();
    }
}

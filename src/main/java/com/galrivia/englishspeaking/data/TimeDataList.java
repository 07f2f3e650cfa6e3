/*
 * Turns the time column of one topic's rows into TimeData entries by parsing each decoded time
 * string into milliseconds.
 */
package com.galrivia.englishspeaking.data;

import android.content.Context;
import android.database.Cursor;

import com.galrivia.englishspeaking.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class TimeDataList {

    /**
     * "mm:ss.xx" (minutes, seconds, hundredths) to ms, e.g. "01:02.50" gives 62500.
     */
    public static int getTimeByStr(String str) {
        String[] parts = str.split("[:.]");
        // Exactly three numeric parts are needed. For example, "10:00.07" gives 600000 + 0 + 70 =
        // 600070; a string with fewer parts throws.
        return Integer.parseInt(parts[0]) * 60000 + Integer.parseInt(parts[1]) * 1000 + Integer.parseInt(parts[2]) * 10;
    }

    /**
     * One entry per row of this type, in the order of Utils.queryWordByType: entry i holds row i's
     * start time and index i.
     */
    public static List<TimeData> getBeanArray(Context context, int type) {
        List<TimeData> timeDatas = new ArrayList<>();
        Cursor cursor = Utils.queryWordByType(context, type);
        while (cursor.moveToNext()) {
            // The stored time is decoded with Utils.getRightStr before parsing, the same as the
            // titles.
            int time = getTimeByStr(Utils.getRightStr(cursor.getString(cursor.getColumnIndex("time"))));
            timeDatas.add(new TimeData(time, cursor.getPosition()));
        }
        cursor.close();
        return timeDatas;
    }
}

/*
 * A value pair, set only in the constructor, that TimeDataList builds for each row: a start time
 * in ms and a list index.
 */
package com.galrivia.englishspeaking.data;

/**
 * One row's start time in ms and its index in the word list.
 */
public class TimeData {
    private int time;
    private int index;

    public TimeData(int time, int index) {
        this.time = time;
        this.index = index;
    }

    public int getTime() {
        return time;
    }

    public int getIndex() {
        return index;
    }
}

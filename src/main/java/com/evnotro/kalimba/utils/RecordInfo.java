/*
 * Pairs the index of a recorded sound with the key view that was pressed for it. The constructor
 * sets both fields, and this class never changes them.
 */
package com.evnotro.kalimba.utils;

import android.view.View;

/**
 * 录制的一个音：声音序号和按下的琴键视图
 */
public class RecordInfo {
    private int position;
    private View view;

    public RecordInfo(int position, View view) {
        this.position = position;
        this.view = view;
    }
}

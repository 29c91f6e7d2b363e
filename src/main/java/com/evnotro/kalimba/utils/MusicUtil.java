/*
 * Converts score rows of notation codes into key positions 1 to 17. getFormMusic rewrites each
 * inner list in place through getMusicPosition and collects those same list objects into a new
 * outer list.
 */
package com.evnotro.kalimba.utils;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class MusicUtil {


    public static List<List<Integer>> getFormMusic(List<List<Integer>> music_notation_list) {
        List<List<Integer>> list = new ArrayList<>();
        for (List<Integer> list2 : music_notation_list) {
            // The bound size()-1 leaves the last element of each row unchanged, so [1, 3, 500]
            // becomes [9, 10, 500]; for an empty row the bound is -1 and nothing runs.
            for (int i = 0; i < list2.size() - 1; i++) {
                list2.set(i, getMusicPosition(list2.get(i)));
            }
            // The inner list itself is added, so the caller's rows are modified as well.
            list.add(list2);
        }
        return list;
    }

    private static int getMusicPosition(int notation) {
        // The last digit of each code equals Constants.notes2 at index position-1; for example,
        // 882 gives 1 and notes2[0] is "2", and 1 gives 9 and notes2[8] is "1".
        if (notation == 882) {
            return 1;
        } else if (notation == 87) {
            return 2;
        } else if (notation == 85) {
            return 3;
        } else if (notation == 83) {
            return 4;
        } else if (notation == 81) {
            return 5;
        } else if (notation == 6) {
            return 6;
        } else if (notation == 4) {
            return 7;
        } else if (notation == 2) {
            return 8;
        } else if (notation == 1) {
            return 9;
        } else if (notation == 3) {
            return 10;
        } else if (notation == 5) {
            return 11;
        } else if (notation == 7) {
            return 12;
        } else if (notation == 82) {
            return 13;
        } else if (notation == 84) {
            return 14;
        } else if (notation == 86) {
            return 15;
        } else if (notation == 881) {
            return 16;
        } else if (notation == 883) {
            return 17;
        } else {
            // An unknown code is logged and returned unchanged, so values outside 1 to 17 can
            // appear in the result.
            Log.e("转换乐谱错误", "位置: " + notation);
            return notation;
        }
    }

}

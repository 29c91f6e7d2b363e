/*
 * Loads every raw resource into a shared SoundPool and plays or stops sounds through static
 * methods. init must run before play or stop, since both use the pool it creates; play records
 * each sound's latest stream so stop can halt it.
 */
package com.evnotro.kalimba.utils;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.SparseIntArray;

import com.evnotro.kalimba.R;

import java.lang.reflect.Field;

public class SoundsPlayUtil {
    private static SoundPool soundPool;
    public static SoundsPlayUtil soundsPlayUtil;
    // the stream each sound last played on, which stop takes
    private static final SparseIntArray streamIds = new SparseIntArray();

    public static SoundsPlayUtil init(Context context){
        // Each init call replaces the pool, which allows up to 10 simultaneous streams on the
        // music stream.
        soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC,5);
        if(soundsPlayUtil == null)
            soundsPlayUtil = new SoundsPlayUtil();

        // load every raw resource into the pool
        Field[] myRawFiles = R.raw.class.getDeclaredFields();
        try {
            for (int i = 0; i < myRawFiles.length; i++) {
                soundPool.load(context, myRawFiles[i].getInt(R.raw.class), 1);
            }
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return soundsPlayUtil;
    }

    public static void play(int musicId) {
        streamIds.put(musicId, soundPool.play(musicId, 1, 1, 0, 0, 1));
    }

    public static void stop(int musicId) {
        // A sound never played reads as stream 0 from the SparseIntArray.
        soundPool.stop(streamIds.get(musicId));
    }
}

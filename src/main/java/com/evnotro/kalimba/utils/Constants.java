/*
 * Holds values shared across the app: the storage folder path, the permissions to request, three
 * parallel arrays of key labels and the update URL.
 */
package com.evnotro.kalimba.utils;

import android.Manifest;
import android.os.Environment;

public class Constants {

    public final static String BASE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/SimpleKalimba/";
    public static String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CALL_PHONE};

    /**
     * The three arrays are parallel with 17 entries each; index 0 describes one key as "D6", "2"
     * and ":".
     */
    public static String[] notes = new String[]{"D6", "B5", "G5", "E5", "C5", "A4", "F4", "D4", "C4", "E4", "G4", "B4", "D5", "F5", "A5", "C6", "E6"};
    public static String[] notes2 = new String[]{"2", "7", "5", "3", "1", "6", "4", "2", "1", "3", "5", "7", "2", "4", "6", "1", "3"};
    public static String[] notes3 = new String[]{":", "·", "·", "·", "·", "", "", "", "", "", "", "", "·", "·", "·", ":", ":"};


    public static final int UPDATE_REMINDER_FRE = 4;
    public static final String IS_CONNECT = "isConnect";
    /**
     * Read once when the class loads, with a fallback; UPDATEURL is built from it at that time, so
     * setting the property later changes neither value.
     */
    public static final String BASE_URL = System.getProperty("kalimba.base_url", "https://assets.example/");
    public static final String UPDATEURL = BASE_URL + "kalimbaJson.txt";


}

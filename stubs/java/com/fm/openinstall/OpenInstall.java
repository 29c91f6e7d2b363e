package com.fm.openinstall;

import android.util.Log;

/**
 * Stand-in for the OpenInstall analytics SDK, which no registry serves. Effect points are not
 * sent anywhere; they are only logged.
 */
public class OpenInstall {

    public static void reportEffectPoint(String pointId, long pointValue) {
        Log.i("OpenInstall", "effect point " + pointId + " +" + pointValue);
    }
}

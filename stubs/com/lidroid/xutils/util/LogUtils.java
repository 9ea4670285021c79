/*
 * Working replacement for xUtils 2 (not the vendor's code), written for this app from how it calls it:
 * debug and info logging through android.util.Log.
 */
package com.lidroid.xutils.util;

import android.util.Log;

public class LogUtils {

    private static final String TAG = "xUtils";

    private LogUtils() {
    }

    public static void d(String content) {
        Log.d(TAG, String.valueOf(content));
    }

    public static void i(String content) {
        Log.i(TAG, String.valueOf(content));
    }
}

/*
 * Sends info-level messages to the Android log under one fixed tag.
 */
package cn.calsaza.hncourierlibrary.function.util;

import android.util.Log;

public class Logger {
    private static final String TAG = "HNCourier";

    public static void i(String msg) {
        Log.i(TAG, msg);
    }
}

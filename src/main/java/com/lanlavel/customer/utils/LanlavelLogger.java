/*
 * Wraps Log.e; String.valueOf turns a null message into the text "null" before it reaches Log.e.
 */
package com.lanlavel.customer.utils;

import android.util.Log;

/**
 * The app's error log. A null message is logged as "null".
 */
public class LanlavelLogger {

    public static void e(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }
}

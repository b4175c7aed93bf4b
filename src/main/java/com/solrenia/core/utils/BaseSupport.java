package com.solrenia.core.utils;

import android.util.Log;

/**
 * Small helpers shared by the app and its services.
 */
public class BaseSupport {

    /** Writes a debug log line; a null message (e.g. from Throwable.getMessage()) is logged as "null". */
    public static void Logger(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }
}

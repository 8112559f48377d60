/*
 * Static wrappers that pass a tag, a message and a throwable straight to Android's Log.
 */
package com.ads.sdk.core.base.util;

import android.util.Log;

/**
 * 广告日志
 */
public class AdLog {

    public static void i(String tag, String msg, Throwable tr) {
        Log.i(tag, msg, tr);
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag, msg, tr);
    }
}

/*
 * Writes verbose-level log lines under fixed tags; the test, media player and TAG_WX_PAY helpers
 * all go through log(Object, String).
 */
package com.ralvonia.education.utils;

import android.util.Log;

/**
 * 描述: TAG 日志工具类
 */
public class LogUtils {
    public static final String TAG_TEST = "TAG_TEST";
    public static final String TAG_MODULE_TEST = "TAG_MODULE_TEST";
    public static final String TAG_MEDIA_PLAYER = "TAG_MEDIA_PLAYER";
    public static final String TAG_WX_PAY = "TAG_WX_PAY";


    public static void log(Object content) {
        log(content, TAG_TEST);
    }

    public static void logMediaPlayer(Object content) {
        log(content, TAG_MEDIA_PLAYER);
    }

    public static void logWxPay(Object content) {
        log(content, TAG_WX_PAY);
    }

    public static void log(Object content, String tag) {
        // Null content is logged as the text null instead of throwing.
        Log.v(tag, content != null ? content.toString() : "null");
    }
}

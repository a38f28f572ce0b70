/*
 * Thin static wrapper over Android Log: error messages take a caller-given tag, while info
 * messages use the fixed TAG.
 */
package com.vallavel.hdllinphonesdk.utils;

import android.util.Log;

//日志工具
public class HDLLog {
    private static final String TAG = "HDLLinphone";

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void I(String msg) {
        Log.i(TAG, msg);
    }
}

/*
 * Sends errors with their throwable to Android's log under one fixed tag.
 */
package com.qq.e.comm.plugin.util;

import android.util.Log;

public class LogUtil {
    public static void error(String msg, Throwable t) {
        Log.e("gdt_plugin", msg, t);
    }
}

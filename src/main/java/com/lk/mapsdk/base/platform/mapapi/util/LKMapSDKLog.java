/*
 * Thin wrapper over android.util.Log that prefixes every tag, so a tag of PermissionManager is
 * logged as LKMapSDK.PermissionManager.
 */
package com.lk.mapsdk.base.platform.mapapi.util;

import android.util.Log;

/**
 * SDK 日志
 */
public class LKMapSDKLog {

    private static final String PREFIX = "LKMapSDK.";

    public static void dforce(String tag, String msg) {
        // Logs at debug level with no further filtering in this class.
        Log.d(PREFIX + tag, msg);
    }

    public static void dforce(String tag, String msg, Throwable tr) {
        Log.d(PREFIX + tag, msg, tr);
    }

    public static void e(String tag, String msg) {
        Log.e(PREFIX + tag, msg);
    }
}

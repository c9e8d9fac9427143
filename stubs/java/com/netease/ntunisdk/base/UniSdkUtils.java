// Stand-in for the host framework com.netease.ntunisdk.base, which no registry serves: its log helpers.
package com.netease.ntunisdk.base;

import android.util.Log;

public final class UniSdkUtils {

    private UniSdkUtils() {
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}

/*
 * Thin wrapper that forwards info and error messages to android.util.Log under the caller's tag.
 */
package cn.norrovia.base;

import android.util.Log;

public class ULLog {
    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}

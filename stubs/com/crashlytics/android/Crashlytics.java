// Stand-in for the Crashlytics crash-reporting SDK, which is not served here. It sends nothing
// anywhere: each log line, key and exception goes to the Android log under the tag "Crashlytics".
package com.crashlytics.android;

import android.util.Log;

public class Crashlytics {
    private static final String TAG = "Crashlytics";

    /**
     * Real Crashlytics also keeps the line for its next crash report. This stub only prints it.
     */
    public static void log(int priority, String tag, String msg) {
        Log.println(priority, tag, msg);
    }

    public static void setBool(String key, boolean value) {
        setString(key, String.valueOf(value));
    }

    public static void setDouble(String key, double value) {
        setString(key, String.valueOf(value));
    }

    public static void setInt(String key, int value) {
        setString(key, String.valueOf(value));
    }

    public static void setString(String key, String value) {
        Log.d(TAG, key + " = " + value);
    }

    public static void logException(Throwable throwable) {
        Log.e(TAG, "Non-fatal exception", throwable);
    }
}

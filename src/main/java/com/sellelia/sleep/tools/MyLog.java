package com.sellelia.sleep.tools;

import android.content.Context;
import android.util.Log;

public class MyLog {

    /**
     * Writes an info line to the system log; context names the caller's app.
     */
    public static void i(Context context, String tag, String message) {
        Log.i(tag, message);
    }
}

/* Stand-in for the IM chat SDK's EMLog: writes to the Android log and keeps the latest lines so that
   EMClient.uploadLog can send them to the chat service. */
package com.hyphenate.util;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.ArrayDeque;
import java.util.Date;
import java.util.Locale;

public class EMLog {
    public static boolean debugMode = true;
    private static final int KEEP = 1000;
    private static final ArrayDeque<String> lines = new ArrayDeque<>();

    public static void d(String tag, String msg) {
        if (debugMode) {
            Log.d(tag, String.valueOf(msg));
        }
        keep("D", tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
        keep("E", tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
        keep("I", tag, msg);
    }

    public static void v(String tag, String msg) {
        if (debugMode) {
            Log.v(tag, String.valueOf(msg));
        }
        keep("V", tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
        keep("W", tag, msg);
    }

    /** The kept lines, oldest first (what EMClient.uploadLog sends). */
    public static synchronized String recentLines() {
        StringBuilder sb = new StringBuilder();
        for (String line : lines) {
            sb.append(line).append('\n');
        }
        return sb.toString();
    }

    private static synchronized void keep(String level, String tag, String msg) {
        if (lines.size() == KEEP) {
            lines.removeFirst();
        }
        lines.addLast(new SimpleDateFormat("MM-dd HH:mm:ss.SSS", Locale.US).format(new Date()) + " " + level + "/" + tag + ": " + msg);
    }
}

/*
 * Writes an exception's text and stack trace to the Android error log under one fixed tag.
 */
package logging;

import android.util.Log;

public class ErrorLogger {
    public static void log(Exception e) {
        Log.e("ErrorLogger", e.toString(), e);
    }
}

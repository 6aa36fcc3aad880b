/*
 * Writes each launch milestone to the Android info log, tagged Analytics.
 */
package app.analytics;

import android.util.Log;

public class Analytics {

    /**
     * Logs a launch milestone, a small JSON text
     * */
    public static void log(String event) {
        Log.i("Analytics", event);
    }
}

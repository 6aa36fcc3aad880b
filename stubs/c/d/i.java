package c.d;

import android.app.ActivityThread;
import android.content.Context;

/** Stand-in for the ad SDK's settings and application context (no ad network here): keeps the values. */
public class i {

    public static boolean autoLogAppEvents;
    public static boolean p_2;

    public static void a(boolean enabled) {
        autoLogAppEvents = enabled;
    }

    /** The application context. */
    public static Context b() {
        return ActivityThread.currentApplication();
    }
}

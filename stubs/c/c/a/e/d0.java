package c.c.a.e;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for the crash reporter's core: keeps the keys, the user data and the worker that stores it. */
public class d0 {

    /** Whether reporting is turned off. */
    public boolean q_2 = false;
    /** The user's id, name and email. */
    public String m, n, o;
    public final r l_2 = new r();
    public final Map<String, Object> keys = new HashMap<>();

    /** Whether the reporter is set up before the named step. */
    public static boolean b(String step) {
        if (c.c.a.a_2.instance == null) {
            Log.e("CrashReporter", "Not set up " + step);
            return false;
        }
        return true;
    }

    /** A value as the reporter keeps it: trimmed. */
    public static String c(String value) {
        return value == null ? null : value.trim();
    }

    public void a(String key, boolean value) {
        keys.put(key, value);
    }
}

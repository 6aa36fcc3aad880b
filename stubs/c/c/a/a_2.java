package c.c.a;

import c.c.a.e.d0;

/** Stand-in for the crash reporter's entry point (no crash reporting here): one instance whose core keeps keys and user data. */
public class a_2 {

    public static a_2 instance;
    public final d0 g = new d0();

    /** Sets the reporter up once. */
    public static void p() {
        if (instance == null) {
            instance = new a_2();
        }
    }

    public static a_2 q() {
        p();
        return instance;
    }

    /** Keeps a string key. */
    public static void a(String key, String value) {
        q().g.keys.put(key, value);
    }
}

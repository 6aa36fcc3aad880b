package c.d;

import java.util.concurrent.atomic.AtomicBoolean;

/** Stand-in for the ad SDK's user settings (no ad network here): keeps the values. */
public class a0 {

    public static class Setting {
        public boolean b;
        public long d;
    }

    /** Whether the settings are loaded. */
    public static final AtomicBoolean a = new AtomicBoolean(false);
    public static final Setting e = new Setting();
    public static Setting saved;

    /** Keeps a setting. */
    public static void b(Setting setting) {
        saved = setting;
    }

    /** Loads the settings. */
    public static void d() {
        a.set(true);
    }
}

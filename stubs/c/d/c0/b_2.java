package c.d.c0;

import android.content.Context;
import android.net.Uri;

/** Stand-in for the ad network's deferred-link lookup (no ad network here): it never finds a deferred link. */
public class b_2 {

    /** The deferred link. */
    public Uri a;

    public interface a_2 {
        void a(b_2 link);
    }

    public static void a(Context context, a_2 callback) {
        // Always null, at once, on the caller's thread.
        callback.a(null);
    }
}

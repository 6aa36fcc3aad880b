package a.a.b.b.g;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

/** Stand-in for the support library's log and link helpers. */
public class e_2 {

    public static void a(String tag, String message) {
        Log.d(tag, message);
    }

    public static void b(String tag, String message) {
        Log.w(tag, message);
    }

    /** The link that opened the activity, or null. */
    public static Uri a(Context context, Intent intent) {
        return intent == null ? null : intent.getData();
    }
}

package c.f;

import android.content.Context;
import android.util.Log;

import com.onesignal.OSSubscriptionState;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the push SDK (no push service can be had here). Init keeps the app context and its
 * handlers, where a test acting as the push service reaches them, and makes the device's subscription:
 * a player id made once and kept. Tags, the external id and observers are kept here.
 */
public class l0 {

    public static g E;
    /** Whether the user's privacy consent is required. */
    public static boolean N;
    /** The subscription state last told to observers. */
    public static OSSubscriptionState S;
    /** The app context, set by init. */
    public static Context d;
    public static JSONObject tags;
    public static String externalId;
    public static final List<Runnable> queue = new ArrayList<>();
    public static final Observers observers = new Observers();

    public enum n { Notification }

    public enum k { ERROR }

    /** Handles an opened message. */
    public interface l {
        void a(a0 result);
    }

    /** Handles a received message. */
    public interface m {
        void a(y notification);
    }

    public static class g {
        public Context a;
        public l b;
        public m c_4;
        public boolean f;
        public boolean h;
        public n i;
    }

    /** A task queued until init is done. */
    public static class o implements Runnable {
        public final Runnable task;

        public o(Runnable task) {
            this.task = task;
        }

        @Override
        public void run() {
            task.run();
        }
    }

    public static class Observers {
        public final List<g0> list = new ArrayList<>();

        public void a(g0 observer) {
            list.add(observer);
        }
    }

    public static g e(Context context) {
        g builder = new g();
        builder.a = context;
        return builder;
    }

    /** The builder in use, made when there is none. */
    public static g i() {
        if (E == null) {
            E = new g();
        }
        return E;
    }

    public static void a(k level, String message, Throwable error) {
        Log.e("Push", level + ": " + message, error);
    }

    /** Init: without an app id it logs the error and stays uninitialised. */
    public static void a(Context context, String projectNumber, String appId, l openHandler, m receiveHandler) {
        if (appId == null || appId.isEmpty()) {
            a(k.ERROR, "No app id: init stopped", null);
            return;
        }
        // a new init drops what an earlier app in this JVM left
        d = context.getApplicationContext();
        S = null;
        observers.list.clear();
        i().b = openHandler;
        i().c_4 = receiveHandler;
        // Unlike the real SDK, whose player id comes from its server once the device registers,
        // the id here is a random UUID. It is made at the first init with an app id and kept in
        // the "push" preferences, so later inits reuse it.
        if (OSSubscriptionState.prefs().getString(OSSubscriptionState.PLAYER, null) == null) {
            OSSubscriptionState.prefs().edit().putString(OSSubscriptionState.PLAYER, java.util.UUID.randomUUID().toString()).apply();
        }
        // Queued tasks run at once on the init caller's thread, in queue order, where the real SDK
        // hands them to its own worker thread.
        while (!queue.isEmpty()) {
            queue.remove(0).run();
        }
    }

    /** Whether the call must wait for the user's privacy consent, which this app never gives. */
    public static boolean d(String method) {
        if (N) {
            a(k.ERROR, method + " needs the user's privacy consent", null);
        }
        return N;
    }

    /** Whether tasks still wait for init. */
    public static boolean x() {
        return d == null;
    }

    public static void a(o task) {
        queue.add(task);
    }

    /** Sends tags. */
    public static void a(JSONObject data) {
        tags = data;
    }

    public static Observers n() {
        return observers;
    }

    /** The device's current subscription state. */
    public static OSSubscriptionState b(Context context) {
        return new OSSubscriptionState(false, true);
    }
}

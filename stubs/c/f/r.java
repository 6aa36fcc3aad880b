package c.f;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/** Stand-in for the push SDK's extender service: a(message) is true when the app handled it silently. */
public abstract class r extends Service {

    public abstract boolean a(c0 notification);

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

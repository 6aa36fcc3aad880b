package c.a.a.a;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Stand-in for the Play install-referrer client. Once bound, b_3 takes the referrer service from
 * the binder, makes the client ready and tells the listener; a() asks that service for the details.
 */
public class b_2 {

    /** The state: 0 disconnected, 1 connecting, 2 connected, 3 closed. */
    public int a_5 = 0;
    public final Context b;
    public IBinder c_4;
    public ServiceConnection d;

    public b_2(Context context) {
        b = context.getApplicationContext();
    }

    public boolean b() {
        return a_5 == 2 && c_4 != null;
    }

    /** The referrer details, asked of the service with this package's name. */
    public d_2 a() throws RemoteException {
        if (!b()) {
            throw new IllegalStateException("Service not connected. Please start a connection before using the service.");
        }
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeString(b.getPackageName());
            // Unlike an AIDL-generated proxy, this writes no interface token and reads no
            // exception header: code 1 carries the bare package name, and the reply is read
            // straight as a Bundle.
            c_4.transact(1, data, reply, 0);
            return new d_2(reply.readBundle(Bundle.class.getClassLoader()));
        } finally {
            data.recycle();
            reply.recycle();
        }
    }

    public class b_3 implements ServiceConnection {
        public final c_2 listener;

        public b_3(c_2 listener, Object unused) {
            this.listener = listener;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            c_4 = service;
            a_5 = 2;
            listener.a(0);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            c_4 = null;
            a_5 = 0;
            listener.a();
        }
    }
}

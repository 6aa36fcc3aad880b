package c.e.a.b.g.e;

import android.content.Context;
import android.content.pm.PackageManager;

import e.a.a.b_2;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the runtime-permission helper's checks and result hand-off. */
public class u {

    /** Whether all the permissions are granted. */
    public static boolean a(Context context, String... perms) {
        for (String perm : perms) {
            if (context.checkSelfPermission(perm) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /** Hands the granted and the denied permissions to each receiver that takes them. */
    public static void a(int requestCode, String[] perms, int[] grantResults, Object... receivers) {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        for (int index = 0; index < perms.length; index++) {
            (grantResults[index] == PackageManager.PERMISSION_GRANTED ? granted : denied).add(perms[index]);
        }
        for (Object receiver : receivers) {
            if (receiver instanceof b_2) {
                if (!granted.isEmpty()) {
                    ((b_2) receiver).b(requestCode, granted);
                }
                if (!denied.isEmpty()) {
                    ((b_2) receiver).a(requestCode, denied);
                }
            }
        }
    }
}

package e.a.a.h;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;

import c.e.a.b.g.e.u;

/** Stand-in for the runtime-permission helper on an activity: asks Android, with the rationale first when one is due. */
public class e_2 {

    /** The host. */
    public final Activity a;

    public e_2(Activity host) {
        a = host;
    }

    public static e_2 a(Activity host) {
        return new e_2(host);
    }

    public Context a() {
        return a;
    }

    public void a(String rationale, String positive, String negative, int theme, final int requestCode, final String... perms) {
        boolean rationaleDue = false;
        for (String perm : perms) {
            rationaleDue |= a.shouldShowRequestPermissionRationale(perm);
        }
        if (!rationaleDue) {
            a.requestPermissions(perms, requestCode);
            return;
        }
        (theme > 0 ? new AlertDialog.Builder(a, theme) : new AlertDialog.Builder(a))
                .setMessage(rationale)
                .setCancelable(false)
                .setPositiveButton(positive, (dialog, which) -> a.requestPermissions(perms, requestCode))
                .setNegativeButton(negative, (dialog, which) -> {
                    int[] results = new int[perms.length];
                    java.util.Arrays.fill(results, PackageManager.PERMISSION_DENIED);
                    u.a(requestCode, perms, results, a);
                })
                .show();
    }
}

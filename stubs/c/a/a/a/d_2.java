package c.a.a.a;

import android.os.Bundle;

/** Stand-in for the install-referrer details: install_referrer and the click and install-begin times. */
public class d_2 {
    public final Bundle a;

    public d_2(Bundle a) {
        this.a = a;
    }
}

package c.d.b0;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Currency;
import java.util.List;

/** Stand-in for the ad network's event logger (no ad network here): logs each event and keeps it. */
public class m {

    public static final List<Object[]> events = new ArrayList<>();
    public final m a = this;

    public static m b(Context context) {
        return new m();
    }

    public void a(String name, double value, Bundle params) {
        Log.i("Events", name + " " + value + " " + params);
        events.add(new Object[]{name, value, params});
    }

    /** A purchase. */
    public void a(BigDecimal amount, Currency currency) {
        Log.i("Events", "purchase " + amount + " " + currency);
        events.add(new Object[]{"purchase", amount, currency});
    }
}

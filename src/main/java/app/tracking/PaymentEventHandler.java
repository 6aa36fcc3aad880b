/*
 * Reacts to a notification payload by the category in its extras. Categories "l" and "p" parse an
 * amount and currency and pass them to the object from m.b for the application: "l" as a
 * "fb_mobile_complete_registration" event with the currency code as a parameter, "p" as an amount
 * and currency pair. Category "d" clears the Tracker action.
 */
package app.tracking;

import android.os.Bundle;

import c.d.b0.m;
import c.f.l0;
import c.f.y;

import com.dralebex.girls.MainApplication;

import java.math.BigDecimal;
import java.util.Currency;

public class PaymentEventHandler implements l0.m {

    @Override
    public void a(y purchaseEvent) {
        String category = null;
        if (purchaseEvent.a.e != null) {
            category = purchaseEvent.a.e.optString("c", null);
        }
        if (category != null) {
            // Other categories, and a missing category, are ignored.
            switch (category) {
                case "l":
                case "p":
                    // A missing amt defaults to 0.0 and a missing cur to USD. A non-numeric amt or
                    // an unknown currency code throws NumberFormatException or
                    // IllegalArgumentException out of this method.
                    BigDecimal amount = new BigDecimal(purchaseEvent.a.e.optString("amt", "0.0"));
                    Currency currency = Currency.getInstance(purchaseEvent.a.e.optString("cur", "USD"));
                    // The inner switch lets both categories share the parsing above.
                    switch (category) {
                        case "l":
                            // completed registration event with the amount and currency
                            Bundle parameters = new Bundle();
                            parameters.putString("fb_currency", currency.getCurrencyCode());
                            m.b(MainApplication.instance).a.a("fb_mobile_complete_registration", amount.doubleValue(), parameters);
                            break;
                        case "p":
                            // purchase event
                            m.b(MainApplication.instance).a.a(amount, currency);
                            break;
                    }
                    break;
                case "d":
                    // Clears both the in-memory action and the stored one.
                    Tracker.instance.setAction(null);
                    break;
            }
        }
    }
}

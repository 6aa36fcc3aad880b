/*
 * Feeds push messages to the handlers the app registers with l0 and checks what each category c
 * does: opening sets or replaces the action or opens a URL, receiving logs events or clears the
 * action, and NotificationService accepts only known categories.
 */
package com.dralebex.girls;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import app.tracking.Tracker;
import c.d.b0.m;
import c.f.a0;
import c.f.c0;
import c.f.l0;
import c.f.y;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.Locale;

public class PushTest extends AppHost {

    /**
     * Fills an a0 with the extras and URL, passes it to the handler AppStartTest shows is an
     * ActionRouter, and returns the url extra of the activity then started from the application
     * context.
     */
    public static String open(JSONObject extras, String url) {
        a0 opened = new a0();
        opened.a.a.e = extras;
        opened.a.a.f = url;
        l0.E.b.a(opened);
        return nextStarted().getStringExtra("url");
    }

    /**
     * Passes the extras in a y to the handler AppStartTest shows is a PaymentEventHandler.
     */
    public static void receive(JSONObject extras) {
        y received = new y();
        received.a.e = extras;
        l0.E.c_4.a(received);
    }

    @Test
    public void openedMessageSetsOrReplacesActionOrOpensItsUrl() throws Exception {
        String user = Tracker.instance.getUserId();
        assertEquals("https://a.example/o?u=" + user, open(new JSONObject("{c:o,u:'https://a.example/o?u={u}'}"), null));
        // A second o message doesn't replace the action already set, so the first URL opens again;
        // r replaces it.
        assertEquals("https://a.example/o?u=" + user, open(new JSONObject("{c:o,u:'https://a.example/other'}"), null));
        assertEquals("https://a.example/r", open(new JSONObject("{c:r,u:'https://a.example/r'}"), null));
        assertEquals("https://a.example/r", Tracker.instance.getAction());
        // Without extras the given URL is filled in: {u} with the user id, {l} with the default
        // language and {c} with nothing.
        assertEquals("https://a.example/p?u=" + user + "&l=" + Locale.getDefault().getLanguage() + "&c=",
                open(new JSONObject(), "https://a.example/p?u={u}&l={l}&c={c}"));
    }

    @Test
    public void receivedMessageLogsEventsOrClearsAction() throws Exception {
        m.events.clear();
        receive(new JSONObject("{c:l,amt:'2.5',cur:EUR}"));
        Object[] registration = m.events.get(0);
        assertEquals("fb_mobile_complete_registration", registration[0]);
        assertEquals(2.5, registration[1]);
        assertEquals("EUR", ((Bundle) registration[2]).getString("fb_currency"));
        receive(new JSONObject("{c:p,amt:'3'}"));
        // With no cur, the purchase is logged in USD.
        assertArrayEquals(new Object[]{"purchase", new BigDecimal("3"), Currency.getInstance("USD")}, m.events.get(1));

        Tracker.instance.setAction("https://a.example/x");
        receive(new JSONObject("{c:d}"));
        assertNull(Tracker.instance.getAction());
    }

    @Test
    public void serviceHandlesOnlyKnownCategoriesSilently() throws Exception {
        NotificationService service = Robolectric.buildService(NotificationService.class).create().get();
        c0 message = new c0();
        for (String category : new String[]{"i", "d", "l", "p"}) {
            message.a.e = new JSONObject().put("c", category);
            assertTrue(category, service.a(message));
        }
        message.a.e = new JSONObject().put("c", "o");
        assertFalse(service.a(message));
        message.a.e = new JSONObject();
        assertFalse(service.a(message));
        message.a.e = null;
        assertFalse(service.a(message));
    }
}

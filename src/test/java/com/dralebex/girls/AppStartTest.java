/*
 * Checks what the app's start leaves behind: one user id handed to the a_2 and l0 objects, the
 * push handlers and app registration with l0, a stored and reported player id, and a user id that
 * survives a second onCreate.
 */
package com.dralebex.girls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import app.tracking.ActionRouter;
import app.tracking.PaymentEventHandler;
import app.tracking.Tracker;
import c.c.a.a_2;
import c.f.l0;

import org.junit.Test;

public class AppStartTest extends AppHost {

    @Test
    public void startKeepsUserIdAndSetsUpPush() {
        MainApplication app = MainApplication.instance;
        String userId = Tracker.instance.getUserId();
        assertEquals(userId, a_2.q().g.m);
        assertEquals(userId, a_2.q().g.l_2.userData[0]);
        assertTrue(l0.E.b instanceof ActionRouter);
        assertTrue(l0.E.c_4 instanceof PaymentEventHandler);
        assertEquals(userId, l0.externalId);
        assertTrue(l0.n().list.contains(app));

        // the first start subscribes; the player id is stored and reported
        String player = Tracker.instance.prefs.getString("player", null);
        assertNotNull(player);
        waitFor(() -> server.requests("/app/player").stream().anyMatch(r -> r.contains("&player=" + player)));

        // a later start keeps the user id
        app.onCreate();
        assertEquals(userId, Tracker.instance.getUserId());
        assertEquals(userId, a_2.q().g.m);
    }
}

package com.onesignal;

import c.f.g0;
import c.f.h0;
import c.f.l0;

/** Stand-in for the push SDK's change notifier: tells each observer of the change and keeps the new state as the last one. */
public class OSSubscriptionChangedInternalObserver {

    public static void a(OSSubscriptionState state) {
        h0 changes = new h0();
        changes.a = state;
        changes.b = l0.S;
        l0.S = state;
        OSSubscriptionState.prefs().edit().putString(OSSubscriptionState.LAST_PLAYER, state.c()).apply();
        for (g0 observer : l0.n().list) {
            observer.onOSSubscriptionChanged(changes);
        }
    }
}

package com.onesignal;

import android.content.Context;
import android.content.SharedPreferences;

import c.f.l0;

import java.util.Objects;

/** Stand-in for the push SDK's subscription state, kept in the device's preferences. */
public class OSSubscriptionState {

    public static final String PLAYER = "player_id", LAST_PLAYER = "last_player_id";

    public final String playerId;
    public final boolean subscribed;

    /** The state last told to observers (asFrom), or the current one, with the notification permission accepted or not. */
    public OSSubscriptionState(boolean asFrom, boolean accepted) {
        playerId = prefs().getString(asFrom ? LAST_PLAYER : PLAYER, null);
        // Needs only a kept id and the permission, where the real state also needs a push token
        // and the user's own opt-in.
        subscribed = playerId != null && (asFrom || accepted);
    }

    public static SharedPreferences prefs() {
        return l0.d.getSharedPreferences("push", Context.MODE_PRIVATE);
    }

    /** Whether this state differs from the other. */
    public boolean a(OSSubscriptionState other) {
        return other == null || subscribed != other.subscribed || !Objects.equals(playerId, other.playerId);
    }

    public boolean b() {
        return subscribed;
    }

    public String c() {
        return playerId;
    }
}

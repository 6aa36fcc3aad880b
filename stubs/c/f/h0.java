package c.f;

import com.onesignal.OSSubscriptionState;

/** Stand-in for the push SDK's subscription change: a the state after, b the state before. */
public class h0 {
    public OSSubscriptionState a;
    public OSSubscriptionState b;
}

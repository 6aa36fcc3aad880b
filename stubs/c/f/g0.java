package c.f;

/** Stand-in for the push SDK's subscription observer. */
public interface g0 {
    void onOSSubscriptionChanged(h0 changes);
}

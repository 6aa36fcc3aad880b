package c.f;

/** Stand-in for the push SDK's message handed to the extender. */
public class c0 {
    public NotificationPayload a = new NotificationPayload();
}

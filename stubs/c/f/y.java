package c.f;

/** Stand-in for the push SDK's received message. */
public class y {
    public NotificationPayload a = new NotificationPayload();
}

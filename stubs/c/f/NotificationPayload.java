package c.f;

import org.json.JSONObject;

/** Stand-in for the push SDK's message content: e its extras, f its URL. */
public class NotificationPayload {
    public JSONObject e;
    public String f;
}

package c.f;

/** Stand-in for the push SDK's opened message. */
public class a0 {
    public y a = new y();
}

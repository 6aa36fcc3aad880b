package c.a.a.a;

/** Stand-in for the install-referrer listener: a(0) ready, 1 to 3 failures; a() on disconnect. */
public interface c_2 {
    void a(int responseCode);

    void a();
}

package c.c.a.e;

/** Stand-in for the crash reporter's worker: b runs a task, and the user data that it stored stays here. */
public class r {

    public final r b = this;
    /** The user's id, email and name, as last stored. */
    public String[] userData;

    public void a(Runnable task) {
        task.run();
    }
}

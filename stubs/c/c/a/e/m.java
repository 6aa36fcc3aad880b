package c.c.a.e;

/** Stand-in for the crash reporter's task that stores the user data with its worker. */
public class m implements Runnable {

    public final r worker;
    public final String[] userData;

    public m(r worker, String id, String email, String name) {
        this.worker = worker;
        this.userData = new String[]{id, email, name};
    }

    @Override
    public void run() {
        worker.userData = userData;
    }
}

package c.f;

/** Stand-in for the push SDK's task that sets the external id. */
public class j0 implements Runnable {

    public final String externalId;

    public j0(String externalId) {
        this.externalId = externalId;
    }

    @Override
    public void run() {
        l0.externalId = externalId;
    }
}
